/*
 * Shows one room of a home plan and keeps its load tiles in step with the boards. onCreate reads
 * the plan from the intent and preferences, registers mqttReceiver and calls updateLoadList, which
 * rebuilds the tiles and links each board through connectDevice. Lines from TCP arrive in
 * messageReceived and lines from the cloud link arrive in mqttReceiver; both pass board answers to
 * applyFeedback, which matches them against each load's response templates through responseValues.
 * tcpConnections, keyed by "ip:port", lives for the whole activity and is shared across room
 * switches until onDestroy closes it. Outgoing MQTT messages are sent only while the client held
 * by MainActivity_Tabs is connected.
 */
package com.rentalix.mightyhomepro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Adapter.HP_LoadDetails_Adapter;
import com.rentalix.mightyhomepro.Adapter.Room_Tabs_Adapter;
import com.rentalix.mightyhomepro.Channels_tabs.DialogFragment_Multimedia;
import com.rentalix.mightyhomepro.Connections.MessageReceived;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Commanddetail;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.DeviceCheckboxGeneralization;
import com.rentalix.mightyhomepro.Entity.Devicedetail;
import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.Entity.IFTTT_MoodList_Entity;
import com.rentalix.mightyhomepro.Entity.Irdevice;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.Entity.Status;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.logs;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The room screen: the room tabs of the plan and the load tiles of the selected room. Keeps one TCP
 * connection per board (Local) or publishes to the board's SUB topic (Remote), as the ConnectionPriority
 * setting says (Auto: the LAN first, the cloud link when the board cannot be reached), and turns what the
 * boards answer into the tiles' state.
 */
public class Rooms_Activity_final extends AppCompatActivity implements MessageReceived {
    private static final String TAG = "Rooms_Activity_final";
    public String homePlanID;
    public String homePlanName;
    public String[] homePlanWifiSSID;
    /**
     * Used as an index into list_Roomdetails, not matched against a room id.
     */
    public int Selected_Room_Tab;
    public ArrayList<HP_Roomdetail> list_Roomdetails = new ArrayList<>();
    public ArrayList<Devicedetail> list_deviceDetails = new ArrayList<>();
    public ArrayList<Control> list_Controls = new ArrayList<>();
    /**
     * Static, so every instance shares one list; updateLoadList replaces it with a new list rather
     * than clearing it.
     */
    public static ArrayList<Control> list_Multimedia = new ArrayList<>();
    public ArrayList<IFTTT_MoodList_Entity> list_multimedia_mood = new ArrayList<>();
    /**
     * True when the shown room has moods of type "2".
     */
    public boolean isMultimediaMoodAvailbale;
    public boolean switchSound;
    public boolean isConnectedwithHomeRouter;
    /**
     * The code treats 3 as cloud only and 1 as LAN with a cloud fallback when TCP fails; any other
     * value, such as 2, keeps boards on TCP.
     */
    public int ConnectionPriority;
    /**
     * Re-read from MainActivity_Tabs on every isMQTTConnected call, so it can be null.
     */
    public MqttAndroidClient mqttclient;
    public HP_LoadDetails_Adapter mAdapter_LoadDetails;
    /**
     * One helper per board address, reused when the user returns to a room and closed only in
     * onDestroy.
     */
    private final HashMap<String, TCPConnectionHelper> tcpConnections = new HashMap<>();
    /**
     * Null until popup_Multimedia; after that it gets every TCP line and MQTT message.
     */
    DialogFragment_Multimedia dialog_Multimedia;
    Room_Tabs_Adapter room_tabs_adapter;
    GridView gridRoomTabs;
    RecyclerView mRecyclerview_Loads;
    Toolbar toolbar;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooms_final);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        homePlanWifiSSID = getIntent().getStringArrayExtra("HomePlan_WIFISSID");
        homePlanID = getIntent().getStringExtra("HomePlan_ID");
        homePlanName = getIntent().getStringExtra("HomePlanName");
        Selected_Room_Tab = getIntent().getIntExtra("RoomID", 0);

        switchSound = SessionManagement.getBoolean(this, "SwitchSound", true);
        ConnectionPriority = SessionManagement.getIntValue(this, "ConnectionPriority", 1);
        // False when WiFi is off, the plan has no SSID list or the current SSID is not in it.
        isConnectedwithHomeRouter = utils.isConnectedToWiFi(this) && homePlanWifiSSID != null
                && Arrays.asList(homePlanWifiSSID).contains(utils.getConnectedSSID(this));
        mqttclient = MainActivity_Tabs.mqttAndroidClient;

        list_Roomdetails = gson.fromJson(SessionManagement.getStringValue(this, "Room_Details", "[]"),
                new TypeToken<ArrayList<HP_Roomdetail>>() {
                }.getType());

        gridRoomTabs = findViewById(R.id.gridRoomTabs);
        // One column per room keeps all tabs in a single row.
        gridRoomTabs.setNumColumns(list_Roomdetails.size());
        room_tabs_adapter = new Room_Tabs_Adapter(list_Roomdetails, this);
        gridRoomTabs.setAdapter(room_tabs_adapter);
        gridRoomTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateLoadList(position);
            }
        });

        mRecyclerview_Loads = findViewById(R.id.recyleview_loads);
        mRecyclerview_Loads.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter_LoadDetails = new HP_LoadDetails_Adapter(this);

        IntentFilter filter = new IntentFilter("MQTT_BROADCAST_ACTION_From_Service_mqttreceiver");
        filter.addAction("MQTT_BROADCAST_AC_Status");
        // Both actions go to mqttReceiver, but only the first one changes board state; the AC
        // status action only refreshes the tiles.
        registerReceiver(mqttReceiver, filter);

        // Fills the adapter before it is attached, so the first layout already shows the room.
        updateLoadList(Selected_Room_Tab);
        mRecyclerview_Loads.setAdapter(mAdapter_LoadDetails);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mqttReceiver);
        for (TCPConnectionHelper helper : tcpConnections.values()) {
            // Closes the links of every room shown during this activity's life, not only the
            // current one.
            helper.close_connection();
        }
    }

    /** Shows the room at roomTab of the plan: its tiles, and a link to each of its boards. */
    public void updateLoadList(int roomTab) {
        Selected_Room_Tab = roomTab;
        for (int i = 0; i < list_Roomdetails.size(); i++) {
            list_Roomdetails.get(i).setRoomSelected(i == roomTab);
        }
        room_tabs_adapter.notifyDataSetChanged();
        // roomTab must be a valid index; get throws for an empty plan or an index out of range.
        setTitle(list_Roomdetails.get(roomTab).getRoomname());
        getSupportActionBar().setSubtitle(homePlanName);

        HP_Roomdetail room = list_Roomdetails.get(roomTab);
        list_deviceDetails = room.getDevicedetail() == null ? new ArrayList<Devicedetail>() : room.getDevicedetail();
        // New lists each call; earlier tiles and their references are dropped.
        list_Controls = new ArrayList<>();
        list_Multimedia = new ArrayList<>();
        // The All Off tile is always first, with deviceid "0".
        list_Controls.add(tile("0", getString(R.string.all_off), "icons/alloff_on.png", "icons/alloff_off.png"));
        for (Devicedetail device : list_deviceDetails) {
            for (Control control : device.getControl()) {
                // Copies the board's address, topics and ids onto each control, so a tile can
                // command its board on its own.
                control.setIp(device.getIP());
                // Throws NumberFormatException if the stored port is not numeric.
                control.setPORT(Integer.parseInt(device.getPORT()));
                control.setPUB_Topic(device.getPUBTOPIC());
                control.setSUB_Topic(device.getSUBTOPIC());
                control.setSTAMAC(device.getSTAMAC());
                control.setCHIPID(device.getCHIPID());
                control.setHpDeviceID(device.getHpdeviceid());
                if (device.getDeviceid().equals("2")) {
                    // one RGB tile; the colour, mode, flicker and transition loads open from it
                    if (control.getLoadsname().equals("RGBONOFF")) {
                        control.setRGBControls(device.getControl());
                        list_Controls.add(control);
                    }
                } else if (control.getIsmultimedia().equals("1")) {
                    // one Multimedia tile for all the room's multimedia IR controls
                    list_Multimedia.add(control);
                    if (!list_Controls.contains(control)) {
                        control.setMultimediaControls(list_Multimedia);
                        list_Controls.add(control);
                    }
                } else {
                    list_Controls.add(control);
                }
            }
            // Called after the loop so the controls already hold the address before the link
            // status is set on them.
            connectDevice(device);
        }
        if (ConnectionPriority == 3) {
            // One restart per room switch, made after every board is marked as MQTT, so the status
            // messages that follow find ConnectionType 2 in mqttReceiver.
            restartMQTTService();
        }

        list_multimedia_mood = new ArrayList<>();
        ArrayList<IFTTT_MoodList_Entity> moods = gson.fromJson(SessionManagement.getStringValue(this, "ifttt_list_moodData_Session", "[]"),
                new TypeToken<ArrayList<IFTTT_MoodList_Entity>>() {
                }.getType());
        // A missing or "null" JSON value gives an empty loop instead of a NullPointerException.
        for (IFTTT_MoodList_Entity mood : moods == null ? new ArrayList<IFTTT_MoodList_Entity>() : moods) {
            if (room.getHproomid().equals(mood.getHproomid())) {
                // Moods of type "2" go only to the multimedia mood list; every other mood of this
                // room becomes a tile with deviceid "9999", keyed by the mood id.
                if ("2".equals(mood.getMoodtype())) {
                    list_multimedia_mood.add(mood);
                } else {
                    Control moodTile = tile("9999", mood.getMoodname(), mood.getMoodonimg(), mood.getMoodoffimg());
                    moodTile.setLoaduniqid(mood.getId());
                    moodTile.setMooddetail(mood.getActionlist());
                    list_Controls.add(moodTile);
                }
            }
        }
        isMultimediaMoodAvailbale = !list_multimedia_mood.isEmpty();

        // The adapter gets the new list together with the room id.
        mAdapter_LoadDetails.setHP_RoomID(list_Controls, room.getHproomid());
        mAdapter_LoadDetails.notifyDataSetChanged();
    }

    /**
     * Builds a tile that belongs to no board: no address or topic is set, and its short name is
     * the same text as its display name.
     */
    private Control tile(String deviceid, String name, String onicon, String officon) {
        Control control = new Control();
        control.setDeviceid(deviceid);
        control.setLoadname(name);
        control.setLoadsname(name);
        control.setOnicon(onicon);
        control.setOfficon(officon);
        return control;
    }

    /** Links the board: over the LAN unless the setting says Remote, else through the cloud link. */
    private void connectDevice(Devicedetail device) {
        // Built the same way as the key messageReceived gets, so both find the same helper.
        String ipPort = device.getIP() + ":" + device.getPORT();
        TCPConnectionHelper helper = tcpConnections.get(ipPort);
        // Remote always uses MQTT; a board already given a helper but moved to MQTT by a TCP
        // failure stays on MQTT instead of retrying. Status: link down gives 3; Remote gives 1
        // until the board's status arrives; the fallback case gives 2.
        if (ConnectionPriority == 3 || (helper != null && device.getConnectionType() == 2)) {
            // on Remote, linked once the restarted cloud link tells the board's last status again (updateLoadList)
            setDeviceStatus(device, 2, !isMQTTConnected() ? 3 : ConnectionPriority == 3 ? 1 : 2);
        } else if (helper == null || !device.isConnected()) {
            // Reached for a new address or a board not marked connected; a board with a live TCP
            // link is left alone, so returning to a room does not reconnect it.
            if (helper == null) {
                helper = new TCPConnectionHelper(device.getIP(), Integer.parseInt(device.getPORT()), this);
                tcpConnections.put(ipPort, helper);
            }
            // Marked as TCP before connect, because messageReceived ignores boards whose type is
            // not 1.
            setDeviceStatus(device, 1, 1);
            helper.connect();
        }
    }

    /** Sets how the board is reached (1 TCP, 2 MQTT) and its link status (1 connecting, 2 connected, 3 failed). */
    private void setDeviceStatus(Devicedetail device, int connectionType, int status) {
        // The board and each of its controls get the same values; only status 2 counts as
        // connected.
        device.setConnectionType(connectionType);
        device.setConnected(status == 2);
        for (Control control : device.getControl()) {
            control.setConnectionType(connectionType);
            control.setConnectionStatus(status);
        }
    }

    private boolean isMQTTConnected() {
        mqttclient = MainActivity_Tabs.mqttAndroidClient;
        try {
            return mqttclient != null && mqttclient.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** Every board of the plan's rooms: lines may still come from a room shown before. */
    private ArrayList<Devicedetail> allDevices() {
        // Covers every room, in room order, so lines for boards of a room shown earlier still
        // update them.
        ArrayList<Devicedetail> devices = new ArrayList<>();
        for (HP_Roomdetail room : list_Roomdetails) {
            if (room.getDevicedetail() != null) {
                devices.addAll(room.getDevicedetail());
            }
        }
        return devices;
    }

    /** A line from a board over TCP, or the link's $Conn$, $disconnect$ and $fail$. */
    @Override
    public void messageReceived(final String... message) {
        // All state changes and the adapter refresh run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // message[0] is the "ip:port" key and message[1] the line; fewer than two elements
                // throws.
                String ipPort = message[0];
                String line = message[1];
                for (Devicedetail device : allDevices()) {
                    // Boards at that address that were moved to MQTT ignore their TCP lines.
                    if (!ipPort.equals(device.getIP() + ":" + device.getPORT()) || device.getConnectionType() != 1) {
                        continue;
                    }
                    if (line.equals("$Conn$")) {
                        setDeviceStatus(device, 1, 2);
                    } else if (line.equals("$fail$") || line.equals("$disconnect$")) {
                        // With priority 1 the board moves to MQTT: connected if the cloud link is
                        // up, failed otherwise. Any other priority keeps it on TCP and marks it
                        // failed.
                        if (ConnectionPriority == 1) {
                            setDeviceStatus(device, 2, isMQTTConnected() ? 2 : 3);
                        } else {
                            setDeviceStatus(device, 1, 3);
                        }
                    } else {
                        applyFeedback(device, line);
                    }
                }
                // Refreshes even when no board matched.
                mAdapter_LoadDetails.notifyDataSetChanged();
                if (dialog_Multimedia != null) {
                    // The dialog also gets the link markers, not only board answers.
                    dialog_Multimedia.updateMultimediaUI(ipPort, line);
                }
            }
        });
    }

    /** What MainActivity_Tabs hears on the cloud link: the link's state, boards going on/offline, their answers. */
    private final BroadcastReceiver mqttReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String topic = intent.getStringExtra("MQTTTOPIC");
            String data = intent.getStringExtra("MQTTDATA");
            if ("MQTT_BROADCAST_ACTION_From_Service_mqttreceiver".equals(intent.getAction())) {
                for (Devicedetail device : allDevices()) {
                    // The "Connection" topic carries the link state for all boards on MQTT:
                    // "$MQTT_Conn$" marks them connected and any other text marks them failed.
                    if (topic.equals("Connection")) {
                        if (device.getConnectionType() == 2) {
                            setDeviceStatus(device, 2, data.equals("$MQTT_Conn$") ? 2 : 3);
                        }
                    } else if (topic.equals(device.getPUBTOPIC() + "/status")) {
                        if (device.getConnectionType() == 2) {
                            // A board counts as connected only when it says "online" and the cloud
                            // link is up.
                            setDeviceStatus(device, 2, data.equals("online") && isMQTTConnected() ? 2 : 3);
                        }
                    } else if (topic.equals(device.getPUBTOPIC())) {
                        // Answers are applied whatever the board's connection type is.
                        applyFeedback(device, data);
                    }
                }
                if (dialog_Multimedia != null) {
                    dialog_Multimedia.updateMultimediaUI(topic, data);
                }
            }
            // Runs for both registered actions.
            mAdapter_LoadDetails.notifyDataSetChanged();
        }
    };

    /** Finds the load whose command answer the line is and takes its state from it. */
    private void applyFeedback(Devicedetail device, String line) {
        for (Control control : device.getControl()) {
            // Candidates are the control's own answers first, then those of each Status, in that
            // order; j indexes this combined list.
            ArrayList<Commanddetail> answers = new ArrayList<>(control.getCommanddetail());
            if (control.getStatus() != null) {
                for (Status status : control.getStatus()) {
                    answers.addAll(status.getCommanddetail());
                }
            }
            for (int j = 0; j < answers.size(); j++) {
                String[] values = responseValues(answers.get(j).getResponse(), line);
                if (values == null) {
                    continue;
                }
                // The first matching answer wins and the method returns, so one line updates at
                // most one control of the board.
                control.setFeedbackReceived(true);
                if ("1".equals(control.getIsIRdevice())) {
                    // an IR blaster only acknowledges the frame
                } else if (control.getLoadsname().equals("SBFAN")) {
                    // The answer's position is the speed: a match on the third candidate sets
                    // speed 2 and on; the first means off.
                    control.setFanSpeed(j);
                    control.setON_Off_Status(j != 0);
                } else if (control.getLoadsname().equals("DIM")) {
                    // The first captured value is the level, and 0 means off; a non-numeric
                    // capture throws NumberFormatException.
                    control.setDimmer_Val(Integer.parseInt(values[0]));
                    control.setON_Off_Status(control.getDimmer_Val() != 0);
                } else if (control.getDeviceid().equals("4")) {
                    // Expects two numeric captures: the curtain state, then its timeout; state 1
                    // counts as on.
                    control.setCurtainStatus(Integer.parseInt(values[0]));
                    control.setCurtain_timeout(Integer.parseInt(values[1]));
                    control.setON_Off_Status(control.getCurtainStatus() == 1);
                } else if (control.getLoadsname().equals("RGBCOLCH")) {
                    for (Control rgb : device.getControl()) {
                        if (rgb.getRGBControls() != null) {
                            // Captures "255", "128" and "0" give "#FF8000", stored on the board's
                            // RGB tile, the control that holds the RGB list.
                            rgb.setRgbColor(String.format("#%02X%02X%02X", Integer.parseInt(values[0]),
                                    Integer.parseInt(values[1]), Integer.parseInt(values[2])));
                        }
                    }
                } else if (values.length == 0) {
                    // A template with no "_" is a plain on/off answer: command type "1" means on.
                    // Templates with values for other loads only mark feedback as received.
                    control.setON_Off_Status(answers.get(j).getCommandtype().equals("1"));
                }
                logs.d(TAG, control.getLoaduniqid() + " <- " + line);
                return;
            }
        }
    }

    /** The values a line carries where the answer template has "_", or null when it is not that answer. */
    static String[] responseValues(String template, String line) {
        // A null or empty template never matches.
        if (template == null || template.isEmpty()) {
            return null;
        }
        // The -1 limit keeps trailing empty parts, so a trailing "_" still becomes a group.
        String[] parts = template.split("_", -1);
        // Quoting makes regex symbols in templates literal. "DIM_#" becomes DIM, a group, then
        // "#", so "DIM45#" gives ["45"] and "DIM45" gives null.
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            // Each "_" captures any run of characters without a comma or "#", possibly empty.
            regex.append("([^,#]*)").append(Pattern.quote(parts[i]));
        }
        Matcher matcher = Pattern.compile(regex.toString()).matcher(line);
        // matches() needs the whole line, so a line with extra text is not an answer; a template
        // with no "_" that matches gives an empty array.
        if (!matcher.matches()) {
            return null;
        }
        String[] values = new String[matcher.groupCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = matcher.group(i + 1);
        }
        return values;
    }

    public TCPConnectionHelper getTCPObject(String ipPort) {
        // Null when no board at that address has been linked during this activity.
        return tcpConnections.get(ipPort);
    }

    public void publishMessage(String message, String topic) {
        publishMessage(message.getBytes(StandardCharsets.UTF_8), topic);
    }

    public void publishMessage(byte[] message, String topic) {
        // QoS 0 and not retained.
        publish(topic, message, false);
    }

    /** The AC's last command, kept by the broker so every phone of the home reads the same state. */
    public void publishAcStatusRetained(String commandId, String topic) {
        // QoS 1 and retained on the broker.
        publish(topic, commandId.getBytes(StandardCharsets.UTF_8), true);
    }

    private void publish(String topic, byte[] payload, boolean retained) {
        // While the link is down the message is dropped, not queued.
        if (isMQTTConnected()) {
            try {
                mqttclient.publish(topic, payload, retained ? 1 : 0, retained);
            } catch (MqttException e) {
                // Publish errors are only printed; the caller is not told.
                e.printStackTrace();
            }
        }
    }

    /** Asks MainActivity_Tabs to start its cloud link again. */
    public void restartMQTTService() {
        Intent intent = new Intent("MQTT_BROADCAST_ACTION_To_Restart_service");
        intent.putExtra("MQTTACTION", "RESTART");
        sendBroadcast(intent);
    }

    public ArrayList<Irload> getIRCommands(String iruniqid) {
        // Parses the stored IR list again on each call; returns null when no device has that id.
        ArrayList<Irdevice> irdevices = gson.fromJson(SessionManagement.getStringValue(this, "list_IRDevice_Session", "[]"),
                new TypeToken<ArrayList<Irdevice>>() {
                }.getType());
        for (Irdevice irdevice : irdevices) {
            if (irdevice.getIruniqid().equals(iruniqid)) {
                return irdevice.getIrload();
            }
        }
        return null;
    }

    public Control getLoadDetails(String loaduniqid) {
        // Searches only the boards of the room shown now; a null loaduniqid argument throws.
        for (Devicedetail device : list_deviceDetails) {
            for (Control control : device.getControl()) {
                if (loaduniqid.equals(control.getLoaduniqid())) {
                    return control;
                }
            }
        }
        return null;
    }

    public void popup_Multimedia() {
        // Kept so messageReceived and mqttReceiver forward lines to it.
        dialog_Multimedia = new DialogFragment_Multimedia();
        dialog_Multimedia.show(getSupportFragmentManager(), "multimedia");
    }

    /** The device types of the room, one each, for the All-Off settings. */
    public ArrayList<DeviceCheckboxGeneralization> addUniqueDeviceType_for_alloff() {
        // The first occurrence of an id sets its label. On boards with deviceid "5" each control's
        // own deviceid and load name count as a type; any other board adds one entry for its
        // deviceid, labelled with its device type and never marked multimedia.
        ArrayList<DeviceCheckboxGeneralization> types = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (Devicedetail device : list_deviceDetails) {
            if (device.getDeviceid().equals("5")) {
                for (Control control : device.getControl()) {
                    if (!ids.contains(control.getDeviceid())) {
                        ids.add(control.getDeviceid());
                        types.add(new DeviceCheckboxGeneralization(control.getDeviceid(), control.getLoadname(),
                                control.getIsmultimedia().equals("1")));
                    }
                }
            } else if (!ids.contains(device.getDeviceid())) {
                ids.add(device.getDeviceid());
                types.add(new DeviceCheckboxGeneralization(device.getDeviceid(), device.getDevicetype(), false));
            }
        }
        return types;
    }
}
