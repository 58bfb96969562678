/*
 * Robolectric tests for the room's RGB light, AC, All Off tile and mood tiles, with each step
 * checked from both ends. setUp starts a fresh panel, then boards tied to that panel, then boots
 * the phone. Each test opens the Living Room through RoomTest.openLivingRoom, taps or long-presses
 * tiles, and waits until the board's recorded loads or received commands agree with the room's
 * load model. The AC tests also read the broker's retained status through a second MQTT client.
 * That client clears the retained message afterwards so the next test starts without it.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalix.mightyhomepro.utility.SessionManagement;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.BoardStandIn;
import standin.Broker;
import standin.PanelStandIn;
import standin.Phone;

/** The room's RGB light, AC, All-Off and moods (jobs R8-R11, R13-R15). */
@RunWith(RobolectricTestRunner.class)
public class RoomDevicesTest {
    /**
     * Replaced in every setUp. Tests may edit its data before the room opens, because the app
     * reads that data at sign-in.
     */
    PanelStandIn panel;
    /**
     * Started against the panel. chip(id) gives one board: loads holds its current output values
     * and received holds the command strings it was sent, in order.
     */
    BoardStandIn boards;
    /**
     * Used to read the values SessionManagement stored during a test.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The panel must exist first, since the boards are started with it; the phone boots only
        // after both are up.
        panel = PanelStandIn.start();
        boards = BoardStandIn.start(panel);
        Phone.boot();
    }

    @Test
    public void theRgbLightSwitchesAndItsPopupSetsColourModeFlickerTransitionAndSavesTheScene() {
        // A plain tap toggles the light. Each wait needs both the board's RO output and the tile's
        // model, so it passes only once the board's answer has reached the room.
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        BoardStandIn.Board board = boards.chip("A10005");
        Phone.tap(RoomTest.tiles(room), "Mood light");
        Phone.waitFor("rgb on", () -> "1".equals(board.loads.get("RO")) && RoomTest.load(room, "R3051").isON_Off_Status());
        Phone.tap(RoomTest.tiles(room), "Mood light");
        Phone.waitFor("rgb off", () -> "0".equals(board.loads.get("RO")) && !RoomTest.load(room, "R3051").isON_Off_Status());

        // A long press opens the light's popup, and getLatestDialog picks up that dialog.
        Phone.hold(RoomTest.tiles(room), "Mood light");
        Dialog popup = ShadowDialog.getLatestDialog();
        // the middle of the hue strip is cyan
        Phone.touch(popup.findViewById(R.id.colorPicker), 0.5f, 0.5f);
        // Touching half-way along the strip must reach the board as RC "0,255,255" and the model
        // as "#00FFFF".
        Phone.waitFor("cyan", () -> "0,255,255".equals(board.loads.get("RC")) && "#00FFFF".equals(RoomTest.load(room, "R3051").getRgbColor()));
        // After a colour change the load records R30521 as its last operated command.
        assertEquals("R30521", RoomTest.load(room, "R3051").getLastOperateCommandID());

        // a tap below the middle of a picker moves it to its next entry
        pick(popup.findViewById(R.id.np_mode));
        // Mode, flicker and transition each start on their first entry, so one pick apiece moves
        // each to entry 1 and the board gets 1 for RM, RF and RT.
        pick(popup.findViewById(R.id.np_flicker));
        pick(popup.findViewById(R.id.np_transition));
        Phone.waitFor("fade, slow flicker, medium transition", () -> "1".equals(board.loads.get("RM"))
                && "1".equals(board.loads.get("RF")) && "1".equals(board.loads.get("RT")));
        // After the picker changes, the load's last operated load id is R3053 rather than the
        // light's own R3051.
        assertEquals("R3053", RoomTest.load(room, "R3051").getLastOperateLoadID());

        // Save sends the scene command to chip A10005; the wait matches the exact command string.
        popup.findViewById(R.id.btnRGBSave).performClick();
        Phone.waitFor("saved", () -> board.received.contains("*A10005,RS,1#"));
    }

    @Test
    public void theRgbPopupSavesTheSceneOfALightThatListsNoStatusQuery() {
        // Empties the status list of the first load on device 2 before the room opens, so the
        // popup must send Save for a light that has no status query.
        RoomTest.loads(panel, 2).get(0).getAsJsonObject().add("status", new JsonArray());
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        Phone.hold(RoomTest.tiles(room), "Mood light");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRGBSave).performClick();
        Phone.waitFor("saved", () -> boards.chip("A10005").received.contains("*A10005,RS,1#"));
    }

    /**
     * Moves a picker by one entry, the way a user's tap would.
     */
    static void pick(NumberPicker picker) {
        // A touch at 90% of the height lands below the middle entry.
        Phone.touch(picker, 0.5f, 0.9f);
        // One second on the main looper lets the scroll animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picker.computeScroll(); // the frame drawn after the wheel's scroll settles it on the entry
    }

    /**
     * The retained status topic for the AC load A3081 on board A10008, which retained() reads
     * back.
     */
    static final String AC_STATUS = "MHP/S3CR3T-7731/PUB/A10008/acstatus/A3081";

    /** What the broker keeps for the topic, read as another phone of the home would on linking. */
    String retained(String topic) throws Exception {
        // The broker account that the panel gives out, fetched for the same account id the app
        // uses.
        JsonObject account = Broker.account(panel, "2");
        // A separate client with its own id and memory-only persistence, so nothing from this read
        // is written to disk.
        MqttClient otherPhone = new MqttClient("ssl://mqtt.smartlink.example:" + account.get("port").getAsString(),
                "other-phone", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(account.get("username").getAsString());
        options.setPassword(account.get("password").getAsString().toCharArray());
        otherPhone.connect(options);
        // A one-element array lets the subscription callback hand the payload back out of the
        // lambda.
        String[] kept = new String[1];
        // Subscribing to a topic delivers its retained message if one is kept, and kept[0] stays
        // null until that happens.
        otherPhone.subscribe(topic, 1, (t, message) -> kept[0] = new String(message.getPayload()));
        Phone.waitFor("the retained status", () -> kept[0] != null);
        // Unsubscribing before the clearing publish keeps the empty payload from coming back and
        // overwriting kept[0] with an empty string.
        otherPhone.unsubscribe(topic);
        otherPhone.publish(topic, new byte[0], 1, true); // the broker forgets it for the next test
        otherPhone.disconnect();
        return kept[0];
    }

    @Test
    public void theAcTileSendsTheLastTemperatureOrOffAndTheStatusIsKeptByTheBroker() throws Exception {
        // Linked, so the app is connected to the broker and its retained publishes reach it.
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel, true);
        BoardStandIn.Board board = boards.chip("A10008");
        Phone.tap(RoomTest.tiles(room), "AC");
        // nothing sent before: the first temperature, 22, as an IR frame on the blaster's output 1
        Phone.waitFor("ac on at 22", () -> board.received.contains("*A10008,IR1,38,9000-4500,B2BF70#")
                && RoomTest.load(room, "A3081").isON_Off_Status());
        // The tile's badge shows the temperature it sent, 22 degrees.
        assertTrue(Phone.texts(RoomTest.tiles(room), R.id.txtBadge).contains("22\u2103"));
        // the app hears its own retained publish back and keeps it
        Phone.waitFor("the status back", () -> shadowOf(room.getApplication()).getBroadcastIntents().stream().anyMatch(
                sent -> sent.getAction().equals("MQTT_BROADCAST_AC_Status") && "AC1T22".equals(sent.getStringExtra("MQTTDATA"))));
        // The last status is also kept locally under a key ending in the load id.
        assertEquals("AC1T22", SessionManagement.getStringValue(app, "AcLastStatusID_keyA3081", null));

        // A second tap turns the AC off. The broker then keeps AC1OFF in place of AC1T22.
        Phone.tap(RoomTest.tiles(room), "AC");
        Phone.waitFor("ac off", () -> "B24D7B84".equals(board.loads.get("IR1")) && !RoomTest.load(room, "A3081").isON_Off_Status());
        assertEquals("AC1OFF", retained(AC_STATUS));
    }

    @Test
    public void theAcPopupStepsTheTemperatureSwitchesAndSendsSwingAndFanSpeed() throws Exception {
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel, true);
        BoardStandIn.Board board = boards.chip("A10008");
        Phone.hold(RoomTest.tiles(room), "AC");
        Dialog popup = ShadowDialog.getLatestDialog();
        // No temperature has been chosen yet, so the popup starts with empty text.
        TextView temperature = popup.findViewById(R.id.txt_ac_status);
        assertEquals("", temperature.getText().toString());

        // The first press sends the starting 22 and the second sends 23, so the board's last frame
        // is the one for 23.
        popup.findViewById(R.id.btn_ac_Temp_Up).performClick();
        popup.findViewById(R.id.btn_ac_Temp_Up).performClick();
        Phone.waitFor("23", () -> "B2BF50".equals(board.loads.get("IR1")));
        assertEquals("23\u2103", temperature.getText().toString());
        popup.findViewById(R.id.btn_ac_Temp_Down).performClick();
        Phone.waitFor("22", () -> "B2BF70".equals(board.loads.get("IR1")));
        // The chosen status is stored under "AcID" plus the load id; the on button later reads it
        // back.
        assertEquals("AC1T22", SessionManagement.getStringValue(app, "AcID" + "A3081", null));

        popup.findViewById(R.id.img_ac_off).performClick();
        Phone.waitFor("off", () -> "B24D7B84".equals(board.loads.get("IR1")) && !RoomTest.load(room, "A3081").isON_Off_Status());
        // Turning off clears the temperature text, and turning on fills it again from the stored
        // status.
        assertEquals("", temperature.getText().toString());
        // on again at the last temperature chosen
        popup.findViewById(R.id.img_ac_on).performClick();
        Phone.waitFor("on at 22", () -> "B2BF70".equals(board.loads.get("IR1")) && RoomTest.load(room, "A3081").isON_Off_Status());
        assertEquals("22\u2103", temperature.getText().toString());

        // Tapping the swing label brings up its spinner; entry 1 is Fixed.
        popup.findViewById(R.id.txtACSwing).performClick();
        Spinner swing = popup.findViewById(R.id.spinner_ac_swing);
        swing.setSelection(1);
        Phone.waitFor("swing fixed", () -> "B26BF0".equals(board.loads.get("IR1")));
        assertEquals("Fixed", ((TextView) popup.findViewById(R.id.txtAC_SwingStatus)).getText().toString());
        // Clearing the list makes the next wait see only the second send.
        board.received.clear();
        swing.setSelection(1); // picked again: sent again
        Phone.waitFor("swing fixed again", () -> board.received.contains("*A10008,IR1,38,9000-4500,B26BF0#"));

        popup.findViewById(R.id.txtACSpeed).performClick();
        ((Spinner) popup.findViewById(R.id.spinner_ac_speed)).setSelection(2);
        Phone.waitFor("high", () -> "B23F20".equals(board.loads.get("IR1")));
        assertEquals("High", ((TextView) popup.findViewById(R.id.txtAC_SpeedStatus)).getText().toString());
        // Swing and speed commands leave the retained status at the last temperature.
        assertEquals("AC1T22", retained(AC_STATUS));
    }

    @Test
    public void theAcPopupOfASecondAcWithNoStatusShowsNoTemperatureAfterTheFirstWasSet() {
        // Adds the second AC before sign-in, so the app loads both from the panel.
        RoomTest.addBedroomAc(panel);
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        Phone.hold(RoomTest.tiles(room), "AC");
        Dialog popup = ShadowDialog.getLatestDialog();
        // Raising the first AC to 23 stores a temperature for it.
        popup.findViewById(R.id.btn_ac_Temp_Up).performClick();
        popup.findViewById(R.id.btn_ac_Temp_Up).performClick();
        assertEquals("23\u2103", ((TextView) popup.findViewById(R.id.txt_ac_status)).getText().toString());
        popup.dismiss();

        ((RecyclerView) RoomTest.tiles(room)).scrollToPosition(room.list_Controls.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Phone.hold(RoomTest.tiles(room), "Bedroom AC");
        // The second AC's popup shows empty text, so the first AC's stored temperature does not
        // carry over to it.
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_ac_status)).getText().toString());
    }

    @Test
    public void allOffTurnsOffEveryConnectedBoardOfTheChosenTypes() {
        // Turns loads on at the boards before the room opens, giving All Off something to change
        // on each board type.
        boards.chip("A10001").loads.put("L1", "1");
        boards.chip("A10001").loads.put("D1", "60");
        boards.chip("A10004").loads.put("P1", "1");
        boards.chip("A10005").loads.put("RO", "1");
        boards.chip("A10006").loads.put("F1", "2");
        boards.chip("A10006").loads.put("D1", "40");
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        // The last board's dimmer level showing 40 marks the point where the room has read the
        // boards' states.
        Phone.waitFor("the loads on", () -> RoomTest.load(room, "D3061").getDimmer_Val() == 40);

        // By default All Off switches and dims to 0, sends curtain value 2, and sends the AC its
        // off frame.
        Phone.tap(RoomTest.tiles(room), "All Off");
        Phone.waitFor("all off", () -> "0".equals(boards.chip("A10001").loads.get("L1")) && "0".equals(boards.chip("A10001").loads.get("D1"))
                && "0".equals(boards.chip("A10004").loads.get("P1")) && "0".equals(boards.chip("A10005").loads.get("RO"))
                && "0".equals(boards.chip("A10006").loads.get("F1")) && "0".equals(boards.chip("A10006").loads.get("D1"))
                && "2".equals(boards.chip("A10007").loads.get("C1")) && "B24D7B84".equals(boards.chip("A10008").loads.get("IR1")));
        Phone.waitFor("the tiles off", () -> !RoomTest.load(room, "L3011").isON_Off_Status() && !RoomTest.load(room, "R3051").isON_Off_Status()
                && !RoomTest.load(room, "F3061").isON_Off_Status() && !RoomTest.load(room, "P3041").isON_Off_Status());
        // multimedia is left alone unless chosen
        assertNull(boards.chip("A10008").loads.get("IR2"));
        // All Off also stores the AC's last status as off.
        assertEquals("AC1OFF", SessionManagement.getStringValue(app, "AcLastStatusID_keyA3081", null));
    }

    @Test
    public void theAllOffPopupChoosesTheDeviceTypesForThisRoom() {
        // The room opens before L1 is turned on, so L1 staying at 1 at the end shows that the
        // switch board was skipped.
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        boards.chip("A10001").loads.put("L1", "1");
        Phone.hold(RoomTest.tiles(room), "All Off");
        Dialog popup = ShadowDialog.getLatestDialog();
        View grid = popup.findViewById(R.id.gridViewDevice);
        // By default Switch board is checked and TV is not.
        assertEquals(Arrays.asList(true, false), Arrays.asList(((CheckBox) Phone.find(grid, "Switch board")).isChecked(),
                ((CheckBox) Phone.find(grid, "TV")).isChecked()));
        // Each click flips its box: the switch board is left out and the TV is added.
        Phone.find(grid, "Switch board").performClick();
        Phone.find(grid, "TV").performClick();
        // Save closes the popup.
        popup.findViewById(R.id.btnAllOffSave).performClick();
        assertFalse(popup.isShowing());
        // Each choice is stored as a boolean under "AllOffID" plus three parts; going by the
        // assertions, the last part is 1 for the switch board and 8 for the TV.
        assertFalse(SessionManagement.getBoolean(app, "AllOffID" + "11" + "201" + "1", true));
        assertTrue(SessionManagement.getBoolean(app, "AllOffID" + "11" + "201" + "8", false));

        Phone.tap(RoomTest.tiles(room), "All Off");
        // the TV gets its power key; the set-top box and the switch board are left alone
        Phone.waitFor("tv off", () -> "20DF10EF".equals(boards.chip("A10008").loads.get("IR2")) && "0".equals(boards.chip("A10004").loads.get("P1")));
        // IR3 is never sent, so the set-top box gets no key.
        assertNull(boards.chip("A10008").loads.get("IR3"));
        assertEquals("1", boards.chip("A10001").loads.get("L1"));
    }

    @Test
    public void aMoodTileRunsItsActionsInOrder() {
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        // The mood tile comes after the twelve load tiles, so the list is scrolled to the end and
        // laid out first.
        RecyclerView tiles = (RecyclerView) RoomTest.tiles(room);
        tiles.scrollToPosition(room.list_Controls.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Phone.tap(tiles, "Evening");
        // Waiting on the AC frame for the mood and the AC tile's state.
        Phone.waitFor("the evening", () -> "B2BF40".equals(boards.chip("A10008").loads.get("IR1"))
                && RoomTest.load(room, "A3081").isON_Off_Status());
        BoardStandIn.Board board = boards.chip("A10001");
        // Exact list equality checks both the order of the mood's three board commands and that
        // nothing else reached A10001.
        assertEquals(Arrays.asList("*A10001,L1,1#", "*A10001,D1,60#", "*A10001,F1,2#"), board.received);
        assertEquals("255,128,0", boards.chip("A10005").loads.get("RC"));
        Phone.waitFor("the tiles", () -> RoomTest.load(room, "L3011").isON_Off_Status() && RoomTest.load(room, "D3011").getDimmer_Val() == 60
                && RoomTest.load(room, "F3011").getFanSpeed() == 2);
        // The mood stores the dimmer level, the fan speed and the AC status as if they had been
        // set by hand, so later taps resume at these values.
        assertEquals(60, SessionManagement.getIntValue(app, "DimmerID" + "D3011", 0));
        assertEquals(2, SessionManagement.getIntValue(app, "FanID" + "F3011", 0));
        assertEquals("AC1T24", SessionManagement.getStringValue(app, "AcID" + "A3081", null));
    }
}
