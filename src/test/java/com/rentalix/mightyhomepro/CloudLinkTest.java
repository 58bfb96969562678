/*
 * Checks the app's cloud connection under Robolectric against PanelStandIn, BoardStandIn and
 * Broker, all started fresh for each test. The tests cover the status icon (red before linking or
 * after a refusal, orange once linked), the action bar subtitle showing the app version and WiFi
 * name, the device state and broadcasts driven by MQTT messages, the Refresh menu item and the
 * app-update prompt. linkedHome reaches the orange state by signing in and tapping Refresh.
 * waitForIcon polls the icon, and lastBroadcast reads the newest matching broadcast; most
 * assertions rely on these two helpers.
 */
package com.rentalix.mightyhomepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.rentalix.mightyhomepro.Entity.Devicedetail;
import com.rentalix.mightyhomepro.utility.SessionManagement;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.BoardStandIn;
import standin.Broker;
import standin.PanelStandIn;
import standin.Phone;

/** The cloud link: status icon and subtitle, live board state over MQTT, refresh, app-update check (jobs H6, H7, H3, H5). */
@RunWith(RobolectricTestRunner.class)
public class CloudLinkTest {
    /**
     * This is the subscription the tests expect the app to send to the broker; in MQTT, "#"
     * matches every topic level below PUB.
     */
    static final String TOPIC = "MHP/S3CR3T-7731/PUB/#";
    PanelStandIn panel;
    BoardStandIn boards;
    Broker broker;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        panel = PanelStandIn.start();
        boards = BoardStandIn.start(panel);
        broker = Broker.start(panel);
        Phone.boot();
    }

    /** Signs in (the first sign-in gets the broker's address after the app tried to link) and taps Refresh. */
    MainActivity_Tabs linkedHome() {
        MainActivity_Tabs home = HomeTest.homeShowingPlans(Phone.signIn(panel));
        // Asserting red first proves that the orange seen next comes from this refresh.
        assertEquals("conn_state_red", Phone.icon(home, R.id.action_status));
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        waitForIcon(home, "conn_state_orange");
        return home;
    }

    static void waitForIcon(MainActivity_Tabs home, String icon) {
        Phone.waitFor(icon, () -> Phone.icon(home, R.id.action_status).equals(icon));
    }

    String lastBroadcast(String action, String extra) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan runs from the newest broadcast backwards, so a later broadcast with the same
        // action hides earlier ones. The method returns null when no broadcast matches, and it can
        // also return null when the extra is absent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getAction().equals(action)) {
                return sent.get(i).getStringExtra(extra);
            }
        }
        return null;
    }

    @Test
    public void iconTurnsOrangeWhenLinkedRedOnLossUntilTheLinkIsBackAndTheSubtitleShowsTheWifi() throws Exception {
        MainActivity_Tabs home = linkedHome();
        assertEquals("2.4(12) MightyHome-Villa", home.getSupportActionBar().getSubtitle());
        // Passing null turns WiFi off; the subtitle keeps the "2.4(12)" version prefix and
        // replaces only the network part.
        Phone.wifi(null);
        assertEquals("2.4(12) WiFi Turned Off", home.getSupportActionBar().getSubtitle());

        // The server drops the client by its client id. The icon then turns red and back to orange
        // with no refresh, and the first board reports connected again.
        broker.server.disconnectClient(MainActivity_Tabs.mqttAndroidClient.getClientId());
        waitForIcon(home, "conn_state_red");
        waitForIcon(home, "conn_state_orange"); // Paho links again by itself
        Phone.waitFor("boards online again", () -> home.list_devices.get(0).isConnected());
    }

    @Test
    public void aRefusedPasswordLeavesTheIconRedUntilRefreshBringsTheNewOne() {
        MainActivity_Tabs home = HomeTest.homeShowingPlans(Phone.signIn(panel));
        // Changing the password for account "2" on the panel makes the broker refuse the
        // credentials the app connects with.
        Broker.account(panel, "2").addProperty("password", "rotated-2027"); // the app still holds the old one
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        // The broker's refusal reaches the app as "$MQTT_fail$" in the MQTTDATA extra of the
        // mqttreceiver broadcast.
        Phone.waitFor("refusal", () -> "$MQTT_fail$".equals(lastBroadcast("MQTT_BROADCAST_ACTION_From_Service_mqttreceiver", "MQTTDATA")));
        assertEquals("conn_state_red", Phone.icon(home, R.id.action_status));
        // After the refusal the first board's MQTT status is 3, unlike the 5 it has when online
        // and the 4 it has when powered off in the next test.
        assertEquals(3, home.list_devices.get(0).getMQTTStatus());

        // The app saves the new password under "Entity_AndroidserverDetails" without being
        // prompted. Only the second refresh connects, because it uses the saved password.
        Phone.waitFor("new password", () -> SessionManagement.getStringValue(app, "Entity_AndroidserverDetails", "").contains("rotated-2027"));
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        waitForIcon(home, "conn_state_orange");
    }

    @Test
    public void boardsStatusAcStatusAndBoardLinesArriveOverMqtt() throws Exception {
        MainActivity_Tabs home = linkedHome();
        Phone.waitFor("boards online", () -> home.list_devices.stream().allMatch(Devicedetail::isConnected));
        Devicedetail living = home.list_devices.get(0);
        // An online board has connection type 2 and MQTT status 5; after power-off these become 0
        // and 4.
        assertEquals(2, living.getConnectionType());
        assertEquals(5, living.getMQTTStatus());

        BoardStandIn.Board board = boards.boards.get("127.0.1.11");
        board.powerOff();
        Phone.waitFor("living room board offline", () -> !living.isConnected());
        assertEquals(0, living.getConnectionType());
        assertEquals(4, living.getMQTTStatus());
        assertTrue(home.list_devices.get(1).isConnected());

        // another phone of the home tells the AC's last command (retained, as the room screen publishes it)
        JsonObject account = Broker.account(panel, "2");
        // The second client logs in with the same account over SSL, on the port the panel lists
        // for account "2".
        MqttClient otherPhone = new MqttClient("ssl://mqtt.smartlink.example:" + account.get("port").getAsString(), "other-phone", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(account.get("username").getAsString());
        options.setPassword(account.get("password").getAsString().toCharArray());
        otherPhone.connect(options);
        // The message is published with QoS 1 and the retained flag set. The app saves the payload
        // under a key ending with the topic's last segment, A3081.
        otherPhone.publish("MHP/S3CR3T-7731/PUB/A10008/acstatus/A3081", "A30811".getBytes(), 1, true);
        Phone.waitFor("ac status", () -> "A30811".equals(SessionManagement.getStringValue(app, "AcLastStatusID_keyA3081", null)));
        assertEquals("MHP/S3CR3T-7731/PUB/A10008/acstatus/A3081", lastBroadcast("MQTT_BROADCAST_AC_Status", "MQTTTOPIC"));
        otherPhone.publish("MHP/S3CR3T-7731/PUB/A10008/acstatus/A3081", new byte[0], 1, true); // the broker forgets it
        otherPhone.disconnect();

        // The board line arrives unchanged in MQTTDATA, and its topic is the PUB prefix followed
        // by A10002.
        boards.boards.get("127.0.1.12").tell("*A10002,L1,1#");
        Phone.waitFor("board line", () -> "*A10002,L1,1#".equals(lastBroadcast("MQTT_BROADCAST_ACTION_From_Service_mqttreceiver", "MQTTDATA")));
        assertEquals("MHP/S3CR3T-7731/PUB/A10002", lastBroadcast("MQTT_BROADCAST_ACTION_From_Service_mqttreceiver", "MQTTTOPIC"));
    }

    @Test
    public void refreshLinksOrResubscribesAndReloadsThePlans() {
        MainActivity_Tabs home = HomeTest.homeShowingPlans(Phone.signIn(panel));
        // The test renames the third room of the first home plan on the panel, so the reload after
        // refresh shows up on screen.
        panel.data.getAsJsonArray("homeplans").get(0).getAsJsonObject().getAsJsonArray("roomdetail").get(2)
                .getAsJsonObject().addProperty("roomname", "Pantry");
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        waitForIcon(home, "conn_state_orange");
        String id = MainActivity_Tabs.mqttAndroidClient.getClientId();
        // broker.got records each event as "<kind> <clientId>", with the topic appended for
        // subscribe and unsubscribe.
        assertTrue(broker.got.contains("connect " + id));
        Phone.waitFor("the renamed room", () -> Phone.screen(home).contains("[Villa] Living Room, Kitchen, Pantry"));

        // Clearing the log lets the second refresh's events be checked on their own.
        broker.got.clear();
        shadowOf(home).clickMenuItem(R.id.action_refresh); // linked: the same link subscribes again
        Phone.waitFor("subscribed again", () -> {
            int unsubscribed = broker.got.indexOf("unsubscribe " + id + " " + TOPIC);
            // The search for the subscribe starts at the unsubscribe, so the check also requires
            // that the unsubscribe comes first.
            return unsubscribed >= 0 && broker.got.subList(unsubscribed, broker.got.size()).contains("subscribe " + id + " " + TOPIC);
        });
        // The second refresh must reuse the existing link, so the broker sees no new connect.
        assertFalse(broker.got.stream().anyMatch(event -> event.startsWith("connect ")));
        assertEquals("conn_state_orange", Phone.icon(home, R.id.action_status));
    }

    @Test
    public void aNewerAppOnThePanelPromptsAndUpdateOpensTheStore() {
        MainActivity_Tabs home = HomeTest.homeShowingPlans(Phone.signIn(panel));
        JsonObject devices = panel.data.getAsJsonObject("devices");
        // The wait ends once the panel has recorded exactly one device and the version-check
        // dialog has closed.
        Phone.waitFor("update check", () -> devices.size() == 1 && Phone.dialog(home.getString(R.string.pb_checking_appversion)) == null);
        // No prompt appears while the panel's version matches the phone's version code, 12.
        assertNull(Phone.dialog("App Update available!"));
        // the panel knows the phone by the Firebase stand-in's token
        assertEquals("12", devices.getAsJsonObject(SessionManagement.getStringValue(app, "FirebaseToken", null)).get("appversioncode").getAsString());

        JsonObject newest = panel.data.getAsJsonObject("appversion");
        // Raising versioncode to 13, above the phone's 12, makes the next refresh show the prompt;
        // the versionname "2.5" appears in the message.
        newest.addProperty("versioncode", 13);
        newest.addProperty("versionname", "2.5");
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        Phone.waitFor("update prompt", () -> Phone.dialog("App Update available!") != null);
        Dialog prompt = Phone.dialog("App Update available!");
        assertTrue(Phone.find(prompt.getWindow().getDecorView(), "Version 2.5 is available. Please update the app.") != null);
        Phone.tap(prompt.getWindow().getDecorView(), "Update");
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The Update button opens the store page for the app's own package.
        assertEquals("market://details?id=com.rentalix.mightyhomepro", store.getDataString());
    }
}
