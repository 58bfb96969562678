/*
 * Robolectric tests of the room screen, plus helpers that RoomDevicesTest also uses.
 * openLivingRoom signs in, optionally links to the broker, opens the Living Room and waits until
 * the boards have answered. loads and addBedroomAc edit the panel's data, so they must run before
 * openLivingRoom. The tests cover switching, fan and dimmer levels, the curtain countdown, and the
 * tile colours and connection types. The ConnectionPriority preference is set to 2 (Local) or 3
 * before opening, or left at its default of Auto.
 */
package com.rentalix.mightyhomepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.utility.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BoardStandIn;
import standin.PanelStandIn;
import standin.Phone;

/** The room screen: the tiles, switch, fan, dimmer and curtain over the LAN, and the cloud link (jobs R1-R7). */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {
    /**
     * Replaced in every setUp; helpers and tests edit its data before the app reads it.
     */
    PanelStandIn panel;
    BoardStandIn boards;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        panel = PanelStandIn.start();
        boards = BoardStandIn.start(panel);
        Phone.boot();
    }

    /**
     * Opens the room without linking to the broker.
     */
    static Rooms_Activity_final openLivingRoom(PanelStandIn panel) {
        return openLivingRoom(panel, false);
    }

    /**
     * Signs in, taps the Living Room and waits until every board of the room has answered the link. Linked: taps
     * Refresh first, which links the app to the broker (the first sign-in brings the broker's address late), and
     * waits until the home has heard each board's status.
     */
    static Rooms_Activity_final openLivingRoom(PanelStandIn panel, boolean linked) {
        // Signs in and waits for the home screen that shows the plans.
        MainActivity_Tabs home = HomeTest.homeShowingPlans(Phone.signIn(panel));
        if (linked) {
            // Refresh starts the broker link. The wait first needs the status icon to turn orange,
            // then needs every device to report an MQTT status of 4 or more.
            shadowOf(home).clickMenuItem(R.id.action_refresh);
            Phone.waitFor("the cloud link", () -> Phone.icon(home, R.id.action_status).equals("conn_state_orange"));
            Phone.waitFor("the boards' status", () -> home.list_devices.stream().allMatch(d -> d.getMQTTStatus() >= 4));
        }
        // Waits until the mood list is stored, so mood tiles such as Evening exist when the room
        // is built.
        Phone.waitFor("the moods", () -> SessionManagement.getStringValue(home, "ifttt_list_moodData_Session", null) != null);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        // Selecting tab 0 fills the pager with the villa's rooms, and the tap below needs that
        // page.
        Phone.waitFor("villa rooms", () -> Phone.currentPage(home.findViewById(R.id.viewpager)) != null);
        Phone.tap(home.findViewById(R.id.viewpager), "Living Room");
        // Phone.next returns the activity that the home screen started.
        Rooms_Activity_final room = Phone.next(home);
        // Controls whose device id is "0" or "9999" are not waited on; every other control must
        // reach a connection status above 1.
        Phone.waitFor("the boards' links", () -> room.list_Controls.stream().allMatch(
                c -> c.getDeviceid().equals("0") || c.getDeviceid().equals("9999") || c.getConnectionStatus() > 1));
        return room;
    }

    /** The panel's loads of the Living Room's device (in panel-data.json's order), changed before the app reads them. */
    static JsonArray loads(PanelStandIn panel, int device) {
        // Walks homeplans[0].roomdetail[0].devicedetail[device].control and returns the live
        // array, so changes go straight into the panel's data. An index past the end throws.
        return panel.data.getAsJsonArray("homeplans").get(0).getAsJsonObject().getAsJsonArray("roomdetail").get(0)
                .getAsJsonObject().getAsJsonArray("devicedetail").get(device).getAsJsonObject().getAsJsonArray("control");
    }

    /** A second AC of the same model as the Living Room's, on the same IR blaster. */
    static void addBedroomAc(PanelStandIn panel) {
        // deepCopy keeps the first AC's object unchanged. Only the id and name differ, so the
        // commands and board stay the same.
        JsonObject second = loads(panel, 5).get(0).getAsJsonObject().deepCopy();
        second.addProperty("loaduniqid", "A3089");
        second.addProperty("loadname", "Bedroom AC");
        loads(panel, 5).add(second);
    }

    static View tiles(Rooms_Activity_final room) {
        return room.findViewById(R.id.recyleview_loads);
    }

    static Control load(Rooms_Activity_final room, String loaduniqid) {
        // Looks up the room's current load model by its unique id.
        return room.getLoadDetails(loaduniqid);
    }

    @Test
    public void theTilesShowWhatTheBoardsReport() {
        // Set before the room opens, so these values arrive with the board's first status.
        BoardStandIn.Board board = boards.chip("A10001");
        board.loads.put("L2", "1");
        board.loads.put("F1", "2");
        board.loads.put("D1", "60");
        Rooms_Activity_final room = openLivingRoom(panel);

        // The dimmer reaching 60 marks the point where the board's status has been applied.
        Phone.waitFor("the board's states", () -> load(room, "D3011").getDimmer_Val() == 60);
        assertTrue(load(room, "L3012").isON_Off_Status());
        assertFalse(load(room, "L3011").isON_Off_Status());
        assertEquals(2, load(room, "F3011").getFanSpeed());
        // fan speed and dim level (60 between 10 and 100) on the badges
        assertTrue(Phone.texts(tiles(room), R.id.txtBadge).containsAll(Arrays.asList("2", "56%")));
        // Checks that the first twelve tile names appear in this order.
        assertEquals(Arrays.asList("All Off", "Light 1", "Light 2", "Fan", "Dimmer", "Socket", "Mood light", "Ceiling fan",
                "Wall light", "Curtain", "AC", "Multimedia"), Phone.texts(tiles(room), R.id.txt_LoadName).subList(0, 12));
        // The thirteenth control is the Evening mood.
        assertEquals("Evening", room.list_Controls.get(12).getLoadname());
    }

    @Test
    public void tappingALightSwitchesItAtTheBoardAndTheTileFollows() {
        Rooms_Activity_final room = openLivingRoom(panel);
        BoardStandIn.Board board = boards.chip("A10001");

        // Each tap flips the light. Both the board's L1 and the tile must follow before the wait
        // passes.
        Phone.tap(tiles(room), "Light 1");
        Phone.waitFor("light 1 on", () -> "1".equals(board.loads.get("L1")) && load(room, "L3011").isON_Off_Status());
        Phone.tap(tiles(room), "Light 1");
        Phone.waitFor("light 1 off", () -> "0".equals(board.loads.get("L1")) && !load(room, "L3011").isON_Off_Status());

        // The socket sits on a different board, A10004.
        Phone.tap(tiles(room), "Socket");
        Phone.waitFor("socket on", () -> "1".equals(boards.chip("A10004").loads.get("P1")) && load(room, "P3041").isON_Off_Status());
    }

    @Test
    public void theFanGoesOnAtItsLastSpeedAndTheSliderSetsTheSpeed() {
        Rooms_Activity_final room = openLivingRoom(panel);
        BoardStandIn.Board board = boards.chip("A10001");

        // With no speed saved, the fan goes on at its top speed, which is 3 here.
        Phone.tap(tiles(room), "Fan");
        Phone.waitFor("fan on at speed 3", () -> "3".equals(board.loads.get("F1")) && load(room, "F3011").getFanSpeed() == 3);
        Phone.tap(tiles(room), "Fan");
        Phone.waitFor("fan off", () -> "0".equals(board.loads.get("F1")) && !load(room, "F3011").isON_Off_Status());

        Phone.hold(tiles(room), "Fan");
        Dialog popup = ShadowDialog.getLatestDialog();
        // The middle of the slider maps to speed 2, which goes to the board, the popup's text and
        // the tile's badge.
        Phone.touch(popup.findViewById(R.id.boxed_vertical), 0.5f, 0.5f);
        Phone.waitFor("fan at speed 2", () -> "2".equals(board.loads.get("F1")) && load(room, "F3011").getFanSpeed() == 2);
        assertEquals("2", ((TextView) popup.findViewById(R.id.textView_fan_speed)).getText().toString());
        assertTrue(Phone.texts(tiles(room), R.id.txtBadge).contains("2"));

        // the next tap on an idle fan brings back speed 2
        Phone.touch(popup.findViewById(R.id.boxed_vertical), 0.5f, 1f);
        Phone.waitFor("fan off", () -> "0".equals(board.loads.get("F1")) && !load(room, "F3011").isON_Off_Status());
        Phone.tap(tiles(room), "Fan");
        Phone.waitFor("fan on at speed 2", () -> "2".equals(board.loads.get("F1")));
    }

    @Test
    public void aFanWithTwoSpeedsGoesOnAtItsTopSpeedBeforeAnySpeedWasSaved() {
        JsonArray speeds = loads(panel, 0).get(2).getAsJsonObject().getAsJsonArray("commanddetail");
        // Removing index 4 before index 3 keeps index 3 pointing at the same entry, which leaves
        // the fan with two speeds.
        speeds.remove(4);
        speeds.remove(3);
        Rooms_Activity_final room = openLivingRoom(panel);
        Phone.tap(tiles(room), "Fan");
        Phone.waitFor("fan on at speed 2", () -> "2".equals(boards.chip("A10001").loads.get("F1")));
    }

    @Test
    public void aFanWithMoreSpeedsShowsItsTileAtSpeedSix() {
        JsonArray speeds = loads(panel, 0).get(2).getAsJsonObject().getAsJsonArray("commanddetail");
        // Adds speeds 5 and 6, each copied from entry 4 with its own id, type, command and
        // response.
        for (String speed : new String[]{"5", "6"}) {
            JsonObject step = speeds.get(4).getAsJsonObject().deepCopy();
            step.addProperty("commandid", "F3011" + speed);
            step.addProperty("commandtype", speed);
            step.addProperty("command", "*A10001,F1," + speed + "#");
            step.addProperty("response", "*A10001,F1," + speed + "#");
            speeds.add(step);
        }
        // The board reports speed 6, which the badge must show.
        boards.chip("A10001").loads.put("F1", "6");
        Rooms_Activity_final room = openLivingRoom(panel);
        Phone.waitFor("the fan at speed 6", () -> Phone.texts(tiles(room), R.id.txtBadge).contains("6"));
    }

    @Test
    public void theDimmerGoesOnAtItsLastLevelAndTheSliderDimsIt() {
        Rooms_Activity_final room = openLivingRoom(panel);
        BoardStandIn.Board board = boards.chip("A10001");

        // With no level saved, the dimmer goes fully on at 100.
        Phone.tap(tiles(room), "Dimmer");
        Phone.waitFor("dimmer full on", () -> "100".equals(board.loads.get("D1")) && load(room, "D3011").isON_Off_Status());
        Phone.tap(tiles(room), "Dimmer");
        Phone.waitFor("dimmer off", () -> "0".equals(board.loads.get("D1")) && !load(room, "D3011").isON_Off_Status());

        Phone.hold(tiles(room), "Dimmer");
        Dialog popup = ShadowDialog.getLatestDialog();
        Phone.touch(popup.findViewById(R.id.dimmer_boxed_vertical), 0.5f, 0.5f);
        // half of the slider is 45 steps above the minimum of 10
        Phone.waitFor("dimmer at 55", () -> "55".equals(board.loads.get("D1")) && load(room, "D3011").getDimmer_Val() == 55);
        // The popup shows percent: (55 - 10) / 90 is exactly 50.
        assertEquals("50", ((TextView) popup.findViewById(R.id.textView_dim_percentage)).getText().toString());
        assertTrue(Phone.texts(tiles(room), R.id.txtBadge).contains("50%"));

        // Closes the popup so the next taps go to the tile.
        popup.dismiss();
        Phone.tap(tiles(room), "Dimmer");
        Phone.waitFor("dimmer off", () -> "0".equals(board.loads.get("D1")) && !load(room, "D3011").isON_Off_Status());
        Phone.tap(tiles(room), "Dimmer");
        Phone.waitFor("dimmer back at 55", () -> "55".equals(board.loads.get("D1")));
    }

    @Test
    public void theCurtainPopupAsksTheBoardAndCountsTheTravelDown() {
        Rooms_Activity_final room = openLivingRoom(panel);
        BoardStandIn.Board board = boards.chip("A10007");

        // Tapping the curtain opens its popup at once and sends the board a "?" query. Open stays
        // disabled until the answer arrives.
        Phone.tap(tiles(room), "Curtain");
        Dialog popup = ShadowDialog.getLatestDialog();
        View open = popup.findViewById(R.id.img_cr_open);
        Phone.waitFor("the curtain's state", () -> open.isEnabled());
        assertTrue(board.received.contains("*A10007,C1,?#"));

        TextView openCountdown = popup.findViewById(R.id.txt_cr_open_timeout);
        // the phone's clock keeps running while the test waits, so the countdown's first value is taken as it shows
        List<String> shown = new ArrayList<>();
        // Records every text the countdown shows, so its first value can be read after the wait.
        openCountdown.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                shown.add(text.toString());
            }

            public void afterTextChanged(Editable text) {
            }
        });
        open.performClick();
        Phone.waitFor("opening", () -> "1".equals(board.loads.get("C1")) && openCountdown.getVisibility() == View.VISIBLE);
        // The countdown starts at the board's full travel time in seconds, and open stays disabled
        // while the curtain moves.
        assertEquals(BoardStandIn.CURTAIN_TRAVEL_SECONDS + "s", shown.get(0));
        assertFalse(open.isEnabled());
        // Two seconds on the main looper must bring the countdown below the full time but not to
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int left = Integer.parseInt(openCountdown.getText().toString().replace("s", ""));
        assertTrue(left < BoardStandIn.CURTAIN_TRAVEL_SECONDS && left > 0);

        // Stop sends 3, enables open again and hides the countdown.
        popup.findViewById(R.id.img_cr_stop).performClick();
        Phone.waitFor("stopped", () -> "3".equals(board.loads.get("C1")) && open.isEnabled());
        assertEquals(View.GONE, openCountdown.getVisibility());

        // Close sends 2 and shows its own countdown.
        popup.findViewById(R.id.img_cr_close).performClick();
        Phone.waitFor("closing", () -> "2".equals(board.loads.get("C1"))
                && ((TextView) popup.findViewById(R.id.txt_cr_close_timeout)).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTapOnALoadWhoseBoardDroppedTheLinkDoesNothing() {
        // Priority 2 is Local, so an unplugged board cannot be reached another way.
        SessionManagement.setIntValue(app, "ConnectionPriority", 2);
        BoardStandIn.Board board = boards.chip("A10004");
        board.unplugged = true;
        Rooms_Activity_final room = openLivingRoom(panel);

        // The socket's board failed to link, so its load has status 3 and a red name, while the
        // light's board links normally and stays black.
        assertEquals(3, load(room, "P3041").getConnectionStatus());
        assertEquals(app.getColor(R.color.red), ((TextView) Phone.find(tiles(room), "Socket")).getCurrentTextColor());
        assertEquals(app.getColor(R.color.black), ((TextView) Phone.find(tiles(room), "Light 1")).getCurrentTextColor());
        // The Light 1 tap is waited on after the Socket tap, giving the Socket tap time to be
        // handled before the socket board's received list is checked.
        Phone.tap(tiles(room), "Socket");
        Phone.tap(tiles(room), "Light 1");
        Phone.waitFor("light 1 on", () -> "1".equals(boards.chip("A10001").loads.get("L1")));
        assertTrue(board.received.isEmpty());
        assertFalse(load(room, "P3041").isON_Off_Status());
    }

    @Test
    public void onRemoteATapReachesTheBoardThroughTheBrokerAndABoardGoneOfflineTurnsRed() throws Exception {
        // Priority 3 makes the room reach the boards only through the broker.
        SessionManagement.setIntValue(app, "ConnectionPriority", 3);
        Rooms_Activity_final room = openLivingRoom(panel, true);
        BoardStandIn.Board board = boards.chip("A10001");
        // No LAN connection object exists for the board's address, and the light's connection type
        // is 2.
        assertNull(room.getTCPObject("127.0.1.11:5050"));
        assertEquals(2, load(room, "L3011").getConnectionType());

        Phone.tap(tiles(room), "Light 1");
        Phone.waitFor("light 1 on", () -> "1".equals(board.loads.get("L1")) && load(room, "L3011").isON_Off_Status());

        // Powering the board off turns its loads to status 3 and red, while the socket on another
        // board stays at 2.
        board.powerOff();
        Phone.waitFor("the board offline", () -> load(room, "L3011").getConnectionStatus() == 3);
        assertEquals(app.getColor(R.color.red), ((TextView) Phone.find(tiles(room), "Light 1")).getCurrentTextColor());
        assertEquals(2, load(room, "P3041").getConnectionStatus());
    }

    @Test
    public void onRemoteABoardAlreadyOfflineShowsNotLinkedWhenTheRoomOpens() throws Exception {
        SessionManagement.setIntValue(app, "ConnectionPriority", 3);
        // The board is off before the room opens, so the socket must show status 3 from the start.
        boards.chip("A10004").powerOff();
        Rooms_Activity_final room = openLivingRoom(panel, true);

        Phone.waitFor("the socket not linked", () -> load(room, "P3041").getConnectionStatus() == 3
                && load(room, "L3011").getConnectionStatus() == 2);
        assertEquals(app.getColor(R.color.red), ((TextView) Phone.find(tiles(room), "Socket")).getCurrentTextColor());
    }

    @Test
    public void onRemoteTheTilesTakeTheStateABoardTellsAtItsInterval() {
        SessionManagement.setIntValue(app, "ConnectionPriority", 3);
        BoardStandIn.Board board = boards.chip("A10006");
        board.loads.put("F1", "2");
        board.loads.put("D1", "40");
        // The board sends its status on its own, set by PINT, without being asked.
        board.stat.addProperty("PINT", "1");
        Rooms_Activity_final room = openLivingRoom(panel, true);

        // The tiles take the board's fan speed 2 and level 40.
        Phone.waitFor("the board's states", () -> Phone.roomScreen(room).contains("Ceiling fan 2 | Wall light 40%"));
        Phone.tap(tiles(room), "Ceiling fan");
        Phone.waitFor("the fan off", () -> "0".equals(board.loads.get("F1")) && !load(room, "F3061").isON_Off_Status());
    }

    @Test
    public void onAutoABoardThatDropsTheLanLinkIsReachedOverTheCloudLink() {
        // With the default priority, the light's board links over the LAN (type 1) and the
        // unplugged socket board falls back to the broker (type 2).
        boards.chip("A10004").unplugged = true;
        Rooms_Activity_final room = openLivingRoom(panel, true);
        assertEquals(1, load(room, "L3011").getConnectionType());
        Phone.waitFor("the socket over the cloud link", () -> load(room, "P3041").getConnectionType() == 2
                && load(room, "P3041").getConnectionStatus() == 2);

        // A tap on the socket then reaches its board through the broker.
        Phone.tap(tiles(room), "Socket");
        Phone.waitFor("socket on", () -> "1".equals(boards.chip("A10004").loads.get("P1")) && load(room, "P3041").isON_Off_Status());
    }
}
