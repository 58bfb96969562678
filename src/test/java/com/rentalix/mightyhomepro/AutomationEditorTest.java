/*
 * Robolectric tests that drive the automation editor as a user would: open the automation screen
 * against the panel, go to Add or edit, set the trigger in If this and the actions in Then that,
 * save, then read the rule the panel kept in its actions array and the row shown on the list. Each
 * test starts a fresh panel and phone in setUp; adding, newTrigger, chooseAction, room and
 * actionList wrap the repeated screen steps, and panelRule finds the stored rule by its name.
 */
package com.rentalix.mightyhomepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalix.mightyhomepro.fragment.IFTTT_Room_Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.PanelStandIn;
import standin.Phone;

/** The automation editor: creating and editing moods, schedules and links (jobs I6-I8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall phone: every load of the living room fits on one page
public class AutomationEditorTest {
    /**
     * A fresh panel per test, started in setUp, whose data the assertions read.
     */
    PanelStandIn panel;

    @Before
    public void setUp() throws Exception {
        // drop-downs select as on a phone: the choice is laid out, then reported (an invalid one is not reported)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        panel = PanelStandIn.start();
        Phone.boot();
    }

    @After
    public void tearDown() {
        // Cleared so other test classes keep the default spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Scans the panel's actions array in order and returns the first rule whose JSON text contains
     * the name in quotes, or null; the quotes keep "Reading" from matching a rule named "Reading
     * lamp", though any field holding that exact value would match.
     */
    JsonObject panelRule(String name) {
        for (com.google.gson.JsonElement rule : panel.data.getAsJsonArray("actions")) {
            String text = rule.toString();
            if (text.contains("\"" + name + "\"")) {
                return rule.getAsJsonObject();
            }
        }
        return null;
    }

    /** In the That screen: the page of the room, once its loads are shown. */
    static View room(IFTTT_That_Activity that, String load) {
        ViewPager pager = that.findViewById(R.id.viewpager);
        // A one-element array lets the lambda below hand the page out.
        View[] page = new View[1];
        // Polls until the fragment the pager shows has a view containing the load's name, so the
        // room's loads are on screen before a row is looked up.
        Phone.waitFor(load, () -> {
            for (Fragment fragment : that.getSupportFragmentManager().getFragments()) {
                // Each page is matched by its ARG_PAGE argument against the pager's current item,
                // so every fragment here must carry arguments.
                if (fragment.getArguments().getInt(IFTTT_Room_Fragment.ARG_PAGE) == pager.getCurrentItem()) {
                    page[0] = fragment.getView();
                }
            }
            return page[0] != null && Phone.find(page[0], load) != null;
        });
        return page[0];
    }

    @Test
    public void aNewMoodIsMadeFromAddWithItsTriggerAndActionsAndThePanelKeepsIt() {
        IFTTT_View_Activity automation = AutomationTest.openAutomation(panel);
        IFTTT_Add_Activity add = adding(automation);

        IFTTT_This_Activity trigger = newTrigger(add, "Mood");
        // Done before a name is typed must stop with a toast.
        trigger.findViewById(R.id.btn_done_this).performClick();
        assertEquals("Please enter mood name", ShadowToast.getTextOfLatestToast());
        ((TextView) trigger.findViewById(R.id.editTextMoodName)).setText("Reading");
        GridView icons = trigger.findViewById(R.id.gridViewMoodIcon);
        // Picks the second icon; the panel gets it back as moodimgid "2" below.
        icons.performItemClick(icons.getChildAt(1), 1, 1);
        trigger.findViewById(R.id.rb_moodType_Multimedia).performClick();
        trigger.findViewById(R.id.btn_done_this).performClick();
        Phone.backTo(add, trigger);
        assertEquals("Mood: Reading", ((TextView) add.findViewById(R.id.txtIfThis)).getText().toString());

        chooseAction(add, "Light 2", "On");
        // One action so far, so the summary reads "1 actions".
        assertEquals("1 actions", ((TextView) add.findViewById(R.id.txtThenThat)).getText().toString());

        add.findViewById(R.id.btnSave).performClick();
        Phone.backTo(automation, add);
        JsonObject mood = panelRule("Reading");
        // Moods are saved with actiontype "2", the same type the mood list fragment asks the panel
        // for.
        assertEquals("2", mood.get("actiontype").getAsString());
        assertEquals("2", mood.get("moodimgid").getAsString());
        assertEquals("Multimedia", mood.get("strmoodtype").getAsString());
        assertEquals("Living Room", mood.get("roomname").getAsString());
        // Light 2 switched on is stored as command L30121.
        assertTrue(mood.get("actionlist").toString(), mood.get("actionlist").toString().contains("\"commandid\":\"L30121\""));
        // Tab 1 is where these tests find the moods.
        AutomationTest.showing(automation, 1, "Reading");
    }

    @Test
    public void afterARestoreTheListOnScreenTakesTheEditorsResult() {
        IFTTT_View_Activity first = AutomationTest.openAutomation(panel);
        // recreate() destroys and rebuilds the automation screen as a configuration change would,
        // so the editor's result has to reach the new instance and its list.
        IFTTT_View_Activity automation = Robolectric.buildActivity(IFTTT_View_Activity.class, first.getIntent()).setup().recreate().get();
        Phone.tap(AutomationTest.showing(automation, 0, "Morning lights"), "Morning lights", R.id.imgEdit);
        IFTTT_Add_Activity edit = Phone.next(automation);
        edit.findViewById(R.id.txtIfThis).performClick();
        IFTTT_This_Activity trigger = Phone.next(edit);
        ((TextView) trigger.findViewById(R.id.editTextScheduleName)).setText("Early lights");
        trigger.findViewById(R.id.btn_done_this).performClick();
        Phone.backTo(edit, trigger);
        edit.findViewById(R.id.btnSave).performClick();
        Phone.backTo(automation, edit);
        // The renamed schedule on tab 0 shows the rebuilt screen took the saved edit.
        AutomationTest.showing(automation, 0, "Early lights");
    }

    /** The automation screen's Add. */
    static IFTTT_Add_Activity adding(IFTTT_View_Activity automation) {
        // The Add item of the screen's menu; Phone.next takes the screen it opens.
        shadowOf(automation).clickMenuItem(R.id.action_add);
        return Phone.next(automation);
    }

    /** Add -> If this, with the trigger kind chosen. */
    IFTTT_This_Activity newTrigger(IFTTT_Add_Activity add, String kind) {
        add.findViewById(R.id.txtIfThis).performClick();
        IFTTT_This_Activity trigger = Phone.next(add);
        // The trigger kind is picked by its label: Mood, Schedule or Create a Link in these tests.
        Phone.pick(trigger.findViewById(R.id.spinner_if_this_selection), kind);
        return trigger;
    }

    /** Then that: one action on a load of the living room. */
    static void chooseAction(IFTTT_Add_Activity add, String load, String action) {
        add.findViewById(R.id.txtThenThat).performClick();
        IFTTT_That_Activity that = Phone.next(add);
        // The load's own drop-down on the room page takes the action label.
        Phone.pick(Phone.inRow(room(that, load), load, R.id.spinner_loads_switchboards), action);
        that.findViewById(R.id.btn_done_that).performClick();
        Phone.backTo(add, that);
    }

    @Test
    public void aScheduleGetsItsDaysAndTimesOnceEachAndThePanelKeepsIt() {
        IFTTT_View_Activity automation = AutomationTest.openAutomation(panel);
        IFTTT_Add_Activity add = adding(automation);
        IFTTT_This_Activity trigger = newTrigger(add, "Schedule");
        ((TextView) trigger.findViewById(R.id.editTextScheduleName)).setText("Evening lights");

        // The day drop-down is opened as by a tap; its checkbox dialog is then the latest alert
        // dialog.
        Spinner days = trigger.findViewById(R.id.mSpinner_Schedule_days);
        days.performClick();
        AlertDialog dayList = ShadowAlertDialog.getLatestAlertDialog();
        // Idling lays out the dialog's list so getChildAt returns rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 1 and 5 are Monday and Friday, so the list starts at Sunday; the panel later gets
        // dayid 2 and 6, one above each row index.
        for (int day : new int[]{1, 5}) {
            dayList.getListView().performItemClick(dayList.getListView().getChildAt(day), day, day);
        }
        dayList.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The closed drop-down shows the checked names joined in list order.
        assertEquals("Monday, Friday", days.getSelectedItem());

        trigger.findViewById(R.id.btn_add_schedule_time_data).performClick();
        // Adding a time before one is picked is refused with a toast.
        assertEquals("Please select a time", ShadowToast.getTextOfLatestToast());
        trigger.findViewById(R.id.txtScheduleTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:05 in the picker shows as "07:05 PM".
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05 PM", ((TextView) trigger.findViewById(R.id.txtScheduleTime)).getText().toString());
        trigger.findViewById(R.id.btn_add_schedule_time_data).performClick();
        trigger.findViewById(R.id.btn_add_schedule_time_data).performClick(); // the same days and time again
        shadowOf(Looper.getMainLooper()).idle();
        // Two taps still give one row per day, so a repeated day and time is not added again.
        assertEquals(List.of("Monday", "Friday"), Phone.texts(trigger.findViewById(R.id.recyleview_schedule_timer), R.id.txtDay));
        // Checking the notification box is what sets pushnotify to 1 in the saved rule.
        trigger.findViewById(R.id.chkAllowNotificationTimebased).performClick();
        trigger.findViewById(R.id.btn_done_this).performClick();
        Phone.backTo(add, trigger);
        assertEquals("Schedule: Evening lights", ((TextView) add.findViewById(R.id.txtIfThis)).getText().toString());

        chooseAction(add, "Light 1", "Off");
        add.findViewById(R.id.btnSave).performClick();
        Phone.backTo(automation, add);
        JsonObject schedule = panelRule("Evening lights");
        // Schedules are saved with sctype "1".
        assertEquals("1", schedule.get("sctype").getAsString());
        assertEquals(1, schedule.get("pushnotify").getAsInt());
        // One timer entry per checked day, each with the same time.
        assertEquals("[{\"dayid\":\"2\",\"dayname\":\"Monday\",\"time\":\"07:05 PM\"},"
                + "{\"dayid\":\"6\",\"dayname\":\"Friday\",\"time\":\"07:05 PM\"}]", schedule.get("timerlist").toString());
        assertTrue(schedule.get("actionlist").toString().contains("\"commandid\":\"L30110\""));
        AutomationTest.showing(automation, 0, "Evening lights");
    }

    @Test
    public void aLinkIsMadeAndRenamedAndThePanelKeepsOneLinkUnderItsId() {
        IFTTT_View_Activity automation = AutomationTest.openAutomation(panel);
        IFTTT_Add_Activity add = adding(automation);
        // Save with no trigger chosen is refused with a toast.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select what starts it", ShadowToast.getTextOfLatestToast());
        IFTTT_This_Activity trigger = newTrigger(add, "Create a Link");
        ((TextView) trigger.findViewById(R.id.editTextLinkName)).setText("Good night");
        trigger.findViewById(R.id.btn_done_this).performClick();
        Phone.backTo(add, trigger);
        chooseAction(add, "Socket", "Off");
        add.findViewById(R.id.btnSave).performClick();
        Phone.backTo(automation, add);
        JsonObject link = panelRule("Good night");
        // The id is given by the panel when the link is first saved; the link's address is built
        // from it.
        String id = link.get("id").getAsString();
        assertEquals("https://panel.smartlink.example/service/link/?id=" + id, link.get("linkscheduler").getAsString());

        View links = AutomationTest.showing(automation, 2, "Good night");
        Phone.tap(links, "Good night", R.id.imgEdit);
        IFTTT_Add_Activity edit = Phone.next(automation);
        assertEquals("Link: Good night", ((TextView) edit.findViewById(R.id.txtIfThis)).getText().toString());
        edit.findViewById(R.id.txtIfThis).performClick();
        IFTTT_This_Activity rename = Phone.next(edit);
        // While editing, the trigger kind is locked, so a link stays a link.
        assertFalse(rename.findViewById(R.id.spinner_if_this_selection).isEnabled());
        TextView name = rename.findViewById(R.id.editTextLinkName);
        assertEquals("Good night", name.getText().toString());
        name.setText("Sleep well");
        rename.findViewById(R.id.btn_done_this).performClick();
        Phone.backTo(edit, rename);
        edit.findViewById(R.id.btnSave).performClick();
        Phone.backTo(automation, edit);
        // A link's update is reported with the schedule message.
        assertEquals("Schedule updated successfully", ShadowToast.getTextOfLatestToast());
        // Renaming keeps the id: the new name sits on the same rule and the old name is no longer
        // found.
        assertEquals(id, panelRule("Sleep well").get("id").getAsString());
        assertEquals(null, panelRule("Good night"));
        AutomationTest.showing(automation, 2, "Sleep well");
    }

    static String selected(Spinner spinner) {
        // Reads the label of the spinner's current view through text1, the id the platform's
        // simple spinner layouts use for their text.
        return ((TextView) spinner.getSelectedView().findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void editingAMoodShowsItsTriggerAndActionsAndThePanelKeepsTheChanges() {
        IFTTT_View_Activity automation = AutomationTest.openAutomation(panel);
        Phone.tap(AutomationTest.showing(automation, 1, "Evening"), "Evening", R.id.imgEdit);
        IFTTT_Add_Activity edit = Phone.next(automation);
        assertEquals("Mood: Evening", ((TextView) edit.findViewById(R.id.txtIfThis)).getText().toString());

        edit.findViewById(R.id.txtIfThis).performClick();
        IFTTT_This_Activity trigger = Phone.next(edit);
        assertFalse(trigger.findViewById(R.id.spinner_if_this_selection).isEnabled());
        TextView name = trigger.findViewById(R.id.editTextMoodName);
        assertEquals("Evening", name.getText().toString());
        // The stored mood's icon comes back selected as the first one.
        assertTrue(trigger.list_MoodIcon.get(0).isIconSelected());
        name.setText("Evening glow");
        GridView icons = trigger.findViewById(R.id.gridViewMoodIcon);
        icons.performItemClick(icons.getChildAt(1), 1, 1);
        trigger.findViewById(R.id.btn_done_this).performClick();
        Phone.backTo(edit, trigger);

        edit.findViewById(R.id.txtThenThat).performClick();
        IFTTT_That_Activity that = Phone.next(edit);
        View living = room(that, "Light 1");
        Spinner light1 = Phone.inRow(living, "Light 1", R.id.spinner_loads_switchboards);
        // Waits until the room page has applied the mood's saved Light 1 action before changing
        // it.
        Phone.waitFor("the mood's action", () -> selected(light1).equals("On"));
        Phone.pick(light1, "Off");
        Phone.pick(Phone.inRow(living, "Light 2", R.id.spinner_loads_switchboards), "On");
        that.findViewById(R.id.btn_done_that).performClick();
        Phone.backTo(edit, that);
        // Evening had 5 actions; Light 1 changes in place and Light 2 is added, giving 6.
        assertEquals("6 actions", ((TextView) edit.findViewById(R.id.txtThenThat)).getText().toString());

        edit.findViewById(R.id.btnSave).performClick();
        Phone.backTo(automation, edit);
        assertEquals("Mood updated successfully", ShadowToast.getTextOfLatestToast());
        JsonObject mood = panelRule("Evening glow");
        // The edited mood keeps its panel id.
        assertEquals("501", mood.get("id").getAsString());
        assertEquals("2", mood.get("moodimgid").getAsString());
        String actions = mood.get("actionlist").toString();
        // Light 1 off (L30110) and Light 2 on (L30121) are both stored.
        assertTrue(actions, actions.contains("\"commandid\":\"L30110\"") && actions.contains("\"commandid\":\"L30121\""));
        AutomationTest.showing(automation, 1, "Evening glow");
    }

    @Test
    public void editingAScheduleDropsATimeAndKeepsItsActions() {
        IFTTT_View_Activity automation = AutomationTest.openAutomation(panel);
        Phone.tap(AutomationTest.showing(automation, 0, "Morning lights"), "Morning lights", R.id.imgEdit);
        IFTTT_Add_Activity edit = Phone.next(automation);
        edit.findViewById(R.id.txtIfThis).performClick();
        IFTTT_This_Activity trigger = Phone.next(edit);
        View times = trigger.findViewById(R.id.recyleview_schedule_timer);
        // Waits for the saved days, Monday and Tuesday, to appear before one is deleted.
        Phone.waitFor("the schedule's times", () -> Phone.texts(times, R.id.txtDay).equals(List.of("Monday", "Tuesday")));
        // The stored notification flag comes back in the checkbox.
        assertTrue(((CheckBox) trigger.findViewById(R.id.chkAllowNotificationTimebased)).isChecked());
        Phone.tap(times, "Tuesday", R.id.imgDelete);
        trigger.findViewById(R.id.btn_done_this).performClick();
        Phone.backTo(edit, trigger);
        edit.findViewById(R.id.btnSave).performClick();
        Phone.backTo(automation, edit);

        JsonObject schedule = panelRule("Morning lights");
        assertEquals("511", schedule.get("id").getAsString());
        // Only Monday is left, with its original time; the id and the action stay.
        assertEquals("[{\"dayid\":\"2\",\"dayname\":\"Monday\",\"time\":\"06:30 AM\"}]", schedule.get("timerlist").toString());
        assertTrue(schedule.get("actionlist").toString().contains("\"commandid\":\"L30111\""));
    }

    @Test
    public void everyKindOfLoadGetsItsActionFromItsRowOrPopup() {
        IFTTT_View_Activity automation = AutomationTest.openAutomation(panel);
        IFTTT_Add_Activity add = adding(automation);
        IFTTT_This_Activity trigger = newTrigger(add, "Mood");
        ((TextView) trigger.findViewById(R.id.editTextMoodName)).setText("Cinema");
        GridView icons = trigger.findViewById(R.id.gridViewMoodIcon);
        icons.performItemClick(icons.getChildAt(0), 0, 0);
        trigger.findViewById(R.id.btn_done_this).performClick();
        Phone.backTo(add, trigger);

        add.findViewById(R.id.txtThenThat).performClick();
        IFTTT_That_Activity that = Phone.next(add);
        TabLayout rooms = that.findViewById(R.id.tabs);
        // Switching home plans reloads the room tabs: Office has two, with Lobby second; Villa,
        // picked last, has three, and its living room holds every load used below.
        Phone.pick(that.findViewById(R.id.spinner_homeplan), "Office");
        Phone.waitFor("office rooms", () -> rooms.getTabCount() == 2 && "Lobby".contentEquals(rooms.getTabAt(1).getText()));
        Phone.pick(that.findViewById(R.id.spinner_homeplan), "Villa");
        Phone.waitFor("villa rooms", () -> rooms.getTabCount() == 3);
        View living = room(that, "Light 1");

        // Simple loads are set from their rows: fan speed 2, curtain Open, then the dimmer is
        // enabled and set by touching the middle of its bar.
        Phone.pick(Phone.inRow(living, "Fan", R.id.spinner_loads_switchboards), "2");
        Phone.pick(Phone.inRow(living, "Curtain", R.id.spinner_loads_switchboards), "Open");
        Phone.inRow(living, "Dimmer", R.id.chk_isEnableDimmer).performClick();
        Phone.touch(Phone.inRow(living, "Dimmer", R.id.seekBar_dimmer), 0.5f, 0.5f);
        // A touch halfway across the bar reads 50%.
        assertEquals("50%", ((TextView) Phone.inRow(living, "Dimmer", R.id.txtDimmerPercentage)).getText().toString());

        // Mood light, AC and TV open popups instead; each popup's choice appears on its row once
        // saved.
        Phone.tap(living, "Mood light", R.id.ll_RGB);
        // Each popup is the latest dialog; its decor view holds the popup's controls.
        View rgb = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Phone.pick(rgb.findViewById(R.id.spinner_rgb_onoff), "On");
        Phone.pick(rgb.findViewById(R.id.spinner_rgb_mode), "Mode");
        Phone.pick(rgb.findViewById(R.id.spinner_rgb_mode_command), "Fade");
        rgb.findViewById(R.id.btnSave).performClick();
        assertEquals("On - Fade", ((TextView) Phone.inRow(living, "Mood light", R.id.txtRGB_Selected)).getText().toString());

        Phone.tap(living, "AC", R.id.ll_AC);
        View ac = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Phone.pick(ac.findViewById(R.id.spinner_ac_temp), "23");
        ac.findViewById(R.id.btnSave).performClick();
        assertEquals("On - 23\u2103", ((TextView) Phone.inRow(living, "AC", R.id.txtAC_Selected)).getText().toString());

        Phone.tap(living, "TV", R.id.ll_Multimedia);
        View tv = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The remote's keys load after the popup opens, so the test waits for the Power key.
        Phone.waitFor("remote keys", () -> Phone.find(tv, "Power") != null);
        Phone.pick(Phone.inRow(tv, "Power", R.id.spinner_loads_switchboards), "1");
        tv.findViewById(R.id.btnSave).performClick();

        that.findViewById(R.id.btn_done_that).performClick();
        Phone.backTo(add, that);
        add.findViewById(R.id.btnSave).performClick();
        Phone.backTo(automation, add);
        String actions = panelRule("Cinema").get("actionlist").toString();
        // One command per load kind: fan speed, curtain, mood light, AC temperature and TV power.
        for (String command : new String[]{"F30112", "C30711", "R30551", "AC1T23", "TV1PWR"}) {
            assertTrue(command + " in " + actions, actions.contains("\"commandid\":\"" + command + "\""));
        }
        // The dimmer action is matched as one run of fields, so their order in the saved JSON
        // matters.
        assertTrue(actions, actions.contains("\"loaduniqid\":\"D3011\",\"isIR\":\"0\",\"irid\":\"\",\"commandid\":\"D30110\",\"cvalue\":\"55\""));
        assertTrue(actions, actions.contains("\"irloadtypeid\":\"73\""));
    }

    @Test
    public void switchingOffASecondAcOfTheSameModelKeepsTheFirstAcsSwing() {
        // Adds a second AC of the same model to the panel before the editor opens.
        RoomTest.addBedroomAc(panel);
        IFTTT_Add_Activity add = adding(AutomationTest.openAutomation(panel));
        add.findViewById(R.id.txtThenThat).performClick();
        IFTTT_That_Activity that = Phone.next(add);
        // The page is found through the second AC's name; the same page also holds the first AC,
        // named AC.
        View living = room(that, "Bedroom AC");
        Phone.tap(living, "AC", R.id.ll_AC);
        View ac = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Phone.pick(ac.findViewById(R.id.spinner_ac_temp), "23");
        Phone.pick(ac.findViewById(R.id.spinner_ac_swing), "Fixed");
        // The first AC gets temperature 23 and swing Fixed before the second is touched.
        ac.findViewById(R.id.btnSave).performClick();
        Phone.tap(living, "Bedroom AC", R.id.ll_AC);
        View bedroom = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Switching the second AC off must leave the first AC's swing action alone.
        Phone.pick(bedroom.findViewById(R.id.spinner_ac_off), "Off");
        bedroom.findViewById(R.id.btnSave).performClick();
        // Reads the That screen's static list_action directly: the first AC, A3081, must still
        // carry AC1SW0, the swing command chosen with Fixed.
        assertTrue(IFTTT_That_Activity.list_action.stream().anyMatch(a -> a.getLoaduniqid().equals("A3081") && a.getCommandid().equals("AC1SW0")));
    }

    static View actionList(IFTTT_That_Activity that) {
        // Opens the action list from the That screen's menu.
        shadowOf(that).clickMenuItem(R.id.action_that_view);
        View[] list = new View[1];
        // The list is a platform fragment tagged txn_tag whose view exists only once its
        // transaction has run, so the lookup is polled.
        Phone.waitFor("the action list", () -> (list[0] = that.getFragmentManager().findFragmentByTag("txn_tag").getView()) != null);
        return list[0];
    }

    @Test
    public void theActionListReordersDuplicatesDeletesAndChecksTheDelays() {
        IFTTT_View_Activity automation = AutomationTest.openAutomation(panel);
        Phone.tap(AutomationTest.showing(automation, 1, "Evening"), "Evening", R.id.imgEdit);
        IFTTT_Add_Activity edit = Phone.next(automation);
        edit.findViewById(R.id.txtThenThat).performClick();
        IFTTT_That_Activity that = Phone.next(edit);
        room(that, "Light 1");
        View list = actionList(that);
        RecyclerView rows = list.findViewById(R.id.recyleview_ifttt_that_view);
        // Evening starts with five actions.
        Phone.waitFor("the actions", () -> Phone.texts(rows, R.id.txtLoadName).size() == 5);
        assertEquals("Action list(5)", ((TextView) list.findViewById(R.id.txt_Title)).getText().toString());
        assertEquals(List.of("Light 1", "Dimmer", "Fan", "Mood light", "AC"), Phone.texts(rows, R.id.txtLoadName));
        // Rows show their action text: Light 1 On, Fan speed 2 and the AC as On - 24℃.
        assertEquals(List.of("On", "2", "On - 24\u2103"), List.of(Phone.texts(rows, R.id.txtLoadAction).get(0),
                Phone.texts(rows, R.id.txtLoadAction).get(2), Phone.texts(rows, R.id.txtLoadAction).get(4)));

        // Duplicating Fan inserts the copy right after it, at position 3.
        Phone.tap(rows, "Fan", R.id.imgDuplicate);
        Phone.waitFor("the copy", () -> Phone.texts(rows, R.id.txtLoadName).size() == 6);
        assertEquals(List.of("Light 1", "Dimmer", "Fan", "Fan", "Mood light", "AC"), Phone.texts(rows, R.id.txtLoadName));
        assertEquals("Action list(6)", ((TextView) list.findViewById(R.id.txt_Title)).getText().toString());
        // Position 3 is the copy, so deleting it restores the original five.
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imgDelete).performClick();
        Phone.waitFor("the copy removed", () -> Phone.texts(rows, R.id.txtLoadName).size() == 5);

        View ac = Phone.inRow(rows, "AC", R.id.imgReorder);
        // Dragging the AC handle up by 3.3 row heights moves it from position 4 past Mood light,
        // Fan and Dimmer to position 1.
        Phone.drag(ac, rows, -3.3f * rows.getChildAt(0).getHeight());
        Phone.waitFor("the new order", () -> Phone.texts(rows, R.id.txtLoadName).equals(List.of("Light 1", "AC", "Dimmer", "Fan", "Mood light")));

        EditText delay = Phone.inRow(rows, "Light 1", R.id.edt_Delay);
        // A delay of 200 is refused with the validation toast and the list stays open; 1500 is
        // accepted and closes it.
        delay.setText("200");
        list.findViewById(R.id.btnSave).performClick();
        assertEquals(that.getString(R.string.error_delay_validation), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isShown());
        delay.setText("1500");
        list.findViewById(R.id.btnSave).performClick();
        Phone.waitFor("the list to close", () -> !list.isShown());

        that.findViewById(R.id.btn_done_that).performClick();
        Phone.backTo(edit, that);
        edit.findViewById(R.id.btnSave).performClick();
        Phone.backTo(automation, edit);
        JsonArray saved = panelRule("Evening").getAsJsonArray("actionlist");
        // The saved order follows the drag: Light 1 (L3011) with its 1500 delay first, then the AC
        // (A3081), five actions in all.
        assertEquals("L3011", saved.get(0).getAsJsonObject().get("loaduniqid").getAsString());
        assertEquals("1500", saved.get(0).getAsJsonObject().get("mdelay").getAsString());
        assertEquals("A3081", saved.get(1).getAsJsonObject().get("loaduniqid").getAsString());
        assertEquals(5, saved.size());
    }

    @Test
    public void aQuickSecondTapOnDeleteRemovesNoOtherAction() {
        IFTTT_View_Activity automation = AutomationTest.openAutomation(panel);
        Phone.tap(AutomationTest.showing(automation, 1, "Evening"), "Evening", R.id.imgEdit);
        IFTTT_Add_Activity edit = Phone.next(automation);
        edit.findViewById(R.id.txtThenThat).performClick();
        IFTTT_That_Activity that = Phone.next(edit);
        room(that, "Light 1");
        RecyclerView rows = actionList(that).findViewById(R.id.recyleview_ifttt_that_view);
        Phone.waitFor("the actions", () -> Phone.texts(rows, R.id.txtLoadName).size() == 5);
        // Both taps hit the same row's delete view before the main looper runs.
        View delete = Phone.inRow(rows, "Fan", R.id.imgDelete);
        delete.performClick();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only Fan is gone; the second tap removed nothing else.
        assertEquals(List.of("Light 1", "Dimmer", "Mood light", "AC"), Phone.texts(rows, R.id.txtLoadName));
    }

    @Test
    public void savingAnEmptyActionListLeavesTheRuleWithoutActions() {
        IFTTT_View_Activity automation = AutomationTest.openAutomation(panel);
        IFTTT_Add_Activity add = adding(automation);
        add.findViewById(R.id.txtThenThat).performClick();
        IFTTT_That_Activity that = Phone.next(add);
        room(that, "Light 1");
        View list = actionList(that);
        // A new rule's action list starts empty.
        assertEquals("Action list(0)", ((TextView) list.findViewById(R.id.txt_Title)).getText().toString());
        list.findViewById(R.id.btnSave).performClick();
        that.findViewById(R.id.btn_done_that).performClick();
        Phone.backTo(add, that);
        // Saving zero actions leaves Then that showing its prompt again.
        assertEquals(add.getString(R.string.ifttt_select_that), ((TextView) add.findViewById(R.id.txtThenThat)).getText().toString());
    }
}
