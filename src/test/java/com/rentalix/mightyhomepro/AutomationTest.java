/*
 * Drives the automation screen under Robolectric: each test gets a fresh PanelStandIn and a booted
 * Phone, signs in, opens Settings, picks the Automation row, selects one of three tabs and then
 * checks the rows shown, the panel's "actions" array and the list saved in SessionManagement.
 * openAutomation, automationFrom and showing build that path one step at a time and take all their
 * inputs as parameters. deleteAndConfirm and panelHas support the deletion checks, which always
 * wait for the row to disappear before asserting.
 */
package com.rentalix.mightyhomepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.rentalix.mightyhomepro.utility.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.PanelStandIn;
import standin.Phone;

/** Automation lists: schedules, moods and links (jobs I1-I5). */
@RunWith(RobolectricTestRunner.class)
public class AutomationTest {
    PanelStandIn panel;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The @Before method runs before every test, so a deletion in one test never shows up in
        // another.
        panel = PanelStandIn.start();
        Phone.boot();
    }

    /** Signs in and goes Settings -> Automation, as a user would. */
    static IFTTT_View_Activity openAutomation(PanelStandIn panel) {
        MainActivity_Tabs home = HomeTest.homeShowingPlans(Phone.signIn(panel));
        // the moods tab shows the list that the home keeps once the panel has sent it
        Phone.waitFor("the moods", () -> SessionManagement.getStringValue(home, "ifttt_list_moodData_Session", null) != null);
        shadowOf(home).clickMenuItem(R.id.action_setting);
        return automationFrom(Phone.next(home));
    }

    static IFTTT_View_Activity automationFrom(SettingsActivity settings) {
        ListView list = settings.findViewById(R.id.listSettings);
        // The assertion fails before the click if the settings order changes, rather than letting
        // the test open the wrong screen.
        assertEquals("Automation", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        return Phone.next(settings);
    }

    static View showing(IFTTT_View_Activity automation, int tab, String rule) {
        ((TabLayout) automation.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The array order maps tab 0, 1 and 2 to schedules, moods and links, matching the indexes
        // the tests pass; for example, showing(automation, 2, "Welcome home") reads
        // link_list_fragment.
        androidx.fragment.app.Fragment page = new androidx.fragment.app.Fragment[]{automation.scheduleList_fragment,
                automation.moodList_fragment, automation.link_list_fragment}[tab];
        // page.getView() stays null until the fragment has been created, so the null check must
        // come before the row search.
        Phone.waitFor(rule, () -> page.getView() != null && Phone.find(page.getView(), rule) != null);
        return page.getView();
    }

    void deleteAndConfirm(View page, String rule) {
        Phone.tap(page, rule, R.id.imgDeleteMood);
        // Deleting needs a confirmation dialog, and the positive button confirms it; callers then
        // wait for the row to go before asserting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    boolean panelHas(String id) {
        // The check matches the serialized JSON text, so panelHas("511") looks for "id":"511" and
        // finds only ids stored as JSON strings.
        return panel.data.getAsJsonArray("actions").toString().contains("\"id\":\"" + id + "\"");
    }

    @Test
    public void schedulesTabShowsTheTimeBasedSchedulesWithTheLastSync() {
        MainActivity_Tabs home = HomeTest.homeShowingPlans(Phone.signIn(panel));
        shadowOf(home).clickMenuItem(R.id.action_setting);
        SettingsActivity settings = Phone.next(home);
        View schedules = showing(automationFrom(settings), 0, "Morning lights");
        assertEquals(List.of("Morning lights"), Phone.texts(schedules, R.id.txtMoodName));
        assertEquals(List.of("Villa"), Phone.texts(schedules, R.id.txtHomeplan));
        assertEquals(List.of("Living Room"), Phone.texts(schedules, R.id.txtRooms));
        // The pattern needs a two-digit HH:MM:SS time followed by a space and at least one more
        // character.
        assertTrue(Phone.texts(schedules, R.id.txtLastsyncTime).get(0).matches("Last sync at: \\d\\d:\\d\\d:\\d\\d .+"));
        // The schedules key also holds links: "Welcome home" appears on the links tab but is
        // stored under this key.
        assertTrue(SessionManagement.getStringValue(app, "IFTTT_list_scheduleData_Session", "").contains("Welcome home"));

        // the next visit shows the kept list even though the panel's answer has not changed
        showing(automationFrom(settings), 0, "Morning lights");
    }

    @Test
    public void deletingAScheduleAfterTheLinksTabRemovesItFromThePanelAndTheList() {
        IFTTT_View_Activity automation = openAutomation(panel);
        // The links page loads first, so the schedule deletion below must still leave the link
        // "Welcome home" in the saved list.
        showing(automation, 2, "Welcome home");
        View schedules = showing(automation, 0, "Morning lights");
        deleteAndConfirm(schedules, "Morning lights");
        Phone.waitFor("deleted", () -> Phone.find(schedules, "Morning lights") == null);
        assertEquals("Schedule deleted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(panelHas("511"));
        // Once the only schedule is gone, the page shows its empty-state view instead of a row.
        assertTrue(schedules.findViewById(R.id.txt_no_schedules).isShown());
        String kept = SessionManagement.getStringValue(app, "IFTTT_list_scheduleData_Session", "");
        assertTrue(kept.contains("Welcome home") && !kept.contains("Morning lights"));
    }

    @Test
    public void moodsTabShowsTheMoodsAndDeletesOne() {
        View moods = showing(openAutomation(panel), 1, "Evening");
        assertEquals(List.of("Normal", "Multimedia"), Phone.texts(moods, R.id.txtMoodType));
        deleteAndConfirm(moods, "Evening");
        Phone.waitFor("deleted", () -> Phone.find(moods, "Evening") == null);
        assertEquals("Mood deleted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(panelHas("501"));
        assertEquals(List.of("Movie night"), Phone.texts(moods, R.id.txtMoodName));
        String kept = SessionManagement.getStringValue(app, "ifttt_list_moodData_Session", "");
        assertTrue(kept.contains("Movie night") && !kept.contains("Evening"));
    }

    @Test
    public void linksTabRunsCopiesAndDeletesALink() {
        IFTTT_View_Activity automation = openAutomation(panel);
        View links = showing(automation, 2, "Welcome home");
        assertEquals(List.of("Welcome home"), Phone.texts(links, R.id.txtMoodName));

        Phone.tap(links, "Welcome home", R.id.imgExecute);
        // The execute icon opens the link's panel address with id 521 as a VIEW intent, and the
        // copy icon below puts the same address on the clipboard.
        Intent run = shadowOf(automation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, run.getAction());
        assertEquals("https://panel.smartlink.example/service/link/?id=521", run.getDataString());

        Phone.tap(links, "Welcome home", R.id.imgCopy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://panel.smartlink.example/service/link/?id=521", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        deleteAndConfirm(links, "Welcome home");
        Phone.waitFor("deleted", () -> Phone.find(links, "Welcome home") == null);
        assertFalse(panelHas("521"));
        // Links and schedules share the panel's "actions" array, so removing link 521 must leave
        // schedule 511 in it.
        assertTrue(panelHas("511"));
        String kept = SessionManagement.getStringValue(app, "IFTTT_list_scheduleData_Session", "");
        assertTrue(kept.contains("Morning lights") && !kept.contains("Welcome home"));
    }
}
