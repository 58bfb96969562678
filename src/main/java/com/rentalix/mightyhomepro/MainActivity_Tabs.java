/*
 * Runs the main tabbed screen, which shows one tab per home plan and keeps a live MQTT link that
 * tracks device status. On start it applies any cached home-plan JSON, then runs a chained
 * refresh: home plan, then mood list, then app-version check, each request started from the
 * previous one's success path. Parsed plans, their flattened rooms and their devices live in
 * public lists that the MQTT callbacks update in place. Incoming messages are rebroadcast within
 * the app's package and drive the toolbar status icon. The client, its subscription topic and a
 * numeric connection stage are static and shared.
 */
package com.rentalix.mightyhomepro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Entity.Devicedetail;
import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.Entity.HomePlan_Entity;
import com.rentalix.mightyhomepro.Entity.server_details;
import com.rentalix.mightyhomepro.Receiver.GeoFenceActionReceiver;
import com.rentalix.mightyhomepro.fragment.MainActivity_Fragment;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.VolleyResponseListener;
import com.rentalix.mightyhomepro.utility.VolleyUtils;
import com.rentalix.mightyhomepro.utility.logs;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity_Tabs extends AppCompatActivity {
    /**
     * Session values read once in onCreate and sent with every request; resp_key travels as the
     * "key" parameter.
     */
    String resp_key = null;
    String uid = null;
    String secretkey = null;
    String utypeid = null;
    /**
     * Holds the last parsed response; the home-plan and version-check callbacks both overwrite it.
     */
    JSONObject jsonObject;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The home-plan JSON last applied by updateHomePlan, as read back from the session. New JSON
     * is compared with it so that an unchanged plan does not rebuild the tabs.
     */
    String strjson_Homeplan;
    /**
     * These three lists are rebuilt together by updateHomePlan. They hold the plans, all rooms of
     * all plans, and every device of those rooms whose id is not "0". The MQTT callbacks change
     * the device entries in place.
     */
    public ArrayList<HomePlan_Entity> list_HomePlan = new ArrayList<>();
    public ArrayList<HP_Roomdetail> list_Roomdetails = new ArrayList<>();
    public ArrayList<Devicedetail> list_devices = new ArrayList<>();
    /**
     * Holds one client at a time. startMQTT releases the old client before getMqttClient stores a
     * new one here, and null means there is no client.
     */
    public static MqttAndroidClient mqttAndroidClient;
    WifiReceiver receiverWifi;
    Gson gson = new Gson();
    /**
     * Wildcard subscription built from the secret key in onCreate; it is subscribed after each
     * plan update, each connect and each refresh.
     */
    public static String HomeplanSubTopic;
    private static final String TAG = "MqttMessageService";
    private static final String CHANNEL_ID = "channel_01";
    Intent startIntent;
    /**
     * Connection stage: startMQTT sets 1 while connecting, then its callbacks set 2 on connect, 3
     * on a failed connect and 4 on a lost link.
     */
    public static int mqttStatus;
    /**
     * Taken from the stored server record in startMQTT; the URL is also logged by the callbacks.
     */
    String BrokerURL, BrokerUname, BrokerPass;
    /**
     * Stays null until onCreateOptionsMenu runs, so every icon update checks it first.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Lets any part of the app ask for a fresh MQTT connection with a broadcast; the receiver
        // is removed in onDestroy.
        registerReceiver(MQTT_Restart_Receiver, new IntentFilter("MQTT_BROADCAST_ACTION_To_Restart_service"));

        logs.e("Main activity", "On create");

        resp_key = SessionManagement.getStringValue(MainActivity_Tabs.this, "key", null);
        uid = SessionManagement.getStringValue(MainActivity_Tabs.this, "uid", null);
        utypeid = SessionManagement.getStringValue(MainActivity_Tabs.this, "utypeid", null);
        secretkey = SessionManagement.getStringValue(MainActivity_Tabs.this, "User_SecretKey", null);
        // With secret key "abc" this gives "MHP/abc/PUB/#". A missing key yields the segment
        // "null".
        HomeplanSubTopic = "MHP/" + secretkey + "/PUB/#";

        strjson_Homeplan = SessionManagement.getStringValue(getApplicationContext(), "list_HomePlan_Session", null);
        // With a cached plan the tabs appear at once and the refresh runs with the flag false.
        // Without one, the refresh passes true and the tabs appear only when the response arrives.
        if (strjson_Homeplan != null) {
            updateHomePlan(strjson_Homeplan);
            CallApiGetHomePlanDetails(false);
        } else {
            CallApiGetHomePlanDetails(true);
        }
        receiverWifi = new WifiReceiver();
        // Each network-state change rewrites the toolbar subtitle with the app version and the
        // current SSID.
        registerReceiver(receiverWifi, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        // startMQTT reads the server record that an earlier home-plan response stored. On a first
        // run no record exists yet, so no connection starts until a refresh or a restart
        // broadcast.
        startMQTT();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so that the MQTT callbacks can recolour the status item later.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Reconnects or resubscribes MQTT, then reruns the whole request chain with the flag
            // true.
            case R.id.action_refresh:
                restartMQTTService();
                CallApiGetHomePlanDetails(true);
                return true;
            case R.id.action_setting:
                startActivity(new Intent(MainActivity_Tabs.this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three releases share one try, so an exception from the Wi-Fi unregister skips the
        // MQTT cleanup that follows.
        try {
            logs.e("Main Activity", "OnDestroy");
            unregisterReceiver(receiverWifi);

            unregisterResources();
            unregisterMQTTRestartReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored plan, so that a different stored JSON rebuilds the tabs on return. A
        // null stored value leaves the current tabs in place.
        String str_Homeplan = SessionManagement.getStringValue(getApplicationContext(), "list_HomePlan_Session", null);
        if (strjson_Homeplan == null || !strjson_Homeplan.equals(str_Homeplan)) {
            if (str_Homeplan != null) {
                updateHomePlan(str_Homeplan);
            }
        }
    }

    //////////////////// APIs //////////////////////////
    private void CallApiGetHomePlanDetails(final boolean ISshow) {
        // The action "showhomeplan" selects the home-plan service; the other entries identify the
        // session.
        Map<String, String> params = new HashMap<>();
        params.put("key", resp_key);
        params.put("uid", uid);
        params.put("utypeid", utypeid);
        params.put("action", "showhomeplan");
        params.put("secretkey", secretkey);
        params.put("os", "a");

        utils.ServiceprintLog("Home Plan param", "" + params);
        // The boolean is forwarded to the request helper together with a progress message, and the
        // same value is passed down the rest of the chain.
        VolleyUtils.makeVolleyRequest(getResources().getString(R.string.pb_gettting_homeplan), MainActivity_Tabs.this, ISshow, MainActivity_Tabs.this, "https://panel.smartlink.example/service/homeplan/index3.php", params, 2, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    utils.ServiceprintLog("tag", "Home Plan response: " + response);
                    jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    int status = jsonObject.optInt("status");
                    int userfound = jsonObject.optInt("userfound");

                    // optInt yields 0 when "userfound" is absent, so a reply without it also logs
                    // the user out. The login screen then replaces the whole task.
                    if (userfound == 0) {
                        SessionManagement.logOut(MainActivity_Tabs.this);
                        SessionManagement.setBoolean(MainActivity_Tabs.this, "isloging", false);
                        Intent intent = new Intent(MainActivity_Tabs.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Only status 1 stores data and continues the chain. Any other status
                        // shows the message and stops.
                        if (status == 1) {

                            // getJSONArray throws when "result" is missing. The catch below then
                            // skips the server, mood and integrator storage and the mood-list
                            // call.
                            JSONArray result = jsonObject.getJSONArray("result");
                            if (result != null && result.length() > 0) {
                                String strjson = result.toString();
                                // The sync time is stored as text in the form
                                // hours:minutes:seconds, AM/PM marker, then day-month name-year.
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a dd-MMM-yyyy");
                                String headerDate = sdf.format(new Date());
                                SessionManagement.savePreferences(getApplicationContext(), "lastsyncTime_HomePlan", headerDate);
                                // The time is stamped on every non-empty result, but the tabs are
                                // rebuilt only when the JSON differs from what was applied last.
                                if (strjson_Homeplan == null || !strjson_Homeplan.equals(strjson)) {
                                    updateHomePlan(strjson);
                                }
                            }

                            if (jsonObject.has("serverdetail")) {
                                JSONArray serverdetail = jsonObject.getJSONArray("serverdetail");
                                if (serverdetail != null && serverdetail.length() > 0) {
                                    // Record "1" is stored as the hardware server and record "2"
                                    // as the Android server; startMQTT reads the latter on its
                                    // next run. Records with other ids are ignored.
                                    for (int i = 0; i < serverdetail.length(); i++) {
                                        JSONObject object = serverdetail.getJSONObject(i);
                                        if (object.optString("id").equals("1")) {
                                            SessionManagement.savePreferences(getApplicationContext(), "Entity_HardwareserverDetails", object.toString());
                                        } else if (object.optString("id").equals("2")) {
                                            SessionManagement.savePreferences(getApplicationContext(), "Entity_AndroidserverDetails", object.toString());
                                        }
                                    }
                                }
                            }

                            // Empty or absent mood-image and IR lists leave the earlier stored
                            // values untouched.
                            if (jsonObject.has("moodimg")) {
                                JSONArray moodimg = jsonObject.getJSONArray("moodimg");
                                if (moodimg != null && moodimg.length() > 0) {
                                    SessionManagement.savePreferences(getApplicationContext(), "list_moodIcon_Session", moodimg.toString());
                                }
                            }

                            if (jsonObject.has("irdevice")) {
                                JSONArray irdevice = jsonObject.getJSONArray("irdevice");
                                if (irdevice != null && irdevice.length() > 0) {
                                    SessionManagement.savePreferences(getApplicationContext(), "list_IRDevice_Session", irdevice.toString());
                                }
                            }

                            // Unlike the lists above, an absent integrator block clears the stored
                            // value by saving null.
                            if (jsonObject.has("int_detail")) {
                                JSONObject object = jsonObject.getJSONObject("int_detail");
                                SessionManagement.savePreferences(getApplicationContext(), "Entity_IntegratorDetails", object.toString());
                            } else {
                                SessionManagement.savePreferences(getApplicationContext(), "Entity_IntegratorDetails", null);
                            }

                            //---- CALL ACTION LIST API ----
                            CallApiGetMoodList(ISshow);

                        } else {
                                // A non-1 status ends the chain here, so the mood list and version
                                // check are not requested.
                                Utility.initErrorMessagePopupWindow(MainActivity_Tabs.this, message);

                        }
                    }
                } catch (Exception e) {
                    // A malformed reply is logged and dropped, and the chain stops.
                    e.printStackTrace();
                }
            }
        });
    }

    /////////////// Mood List /////////////////
    public void CallApiGetMoodList(final boolean ISshow) {
        Map<String, String> params = new HashMap<>();
        params.put("key", resp_key);
        params.put("uid", uid);
        params.put("utypeid", utypeid);
        params.put("action", "setactionlist");
        params.put("secretkey", secretkey);
        // actiontype "2" with action "setactionlist" selects the mood list.
        params.put("actiontype", "2");
        params.put("os", "a");
        utils.ServiceprintLog("mood list param", "" + params);

        VolleyUtils.makeVolleyRequest(getResources().getString(R.string.pb_getting_moodlist), MainActivity_Tabs.this, ISshow, MainActivity_Tabs.this, "https://panel.smartlink.example/service/setaction/index.php", params, 2, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    utils.ServiceprintLog("tag", "mood list response: " + response);
                    JSONObject object = new JSONObject(response);
                    object.optString("message");
                    int status = object.optInt("status");
                    int userfound = object.optInt("userfound");
                    // Same forced logout as the home-plan reply when "userfound" is absent or 0.
                    if (userfound == 0) {
                        SessionManagement.logOut(MainActivity_Tabs.this);
                        SessionManagement.setBoolean(MainActivity_Tabs.this, "isloging", false);
                        Intent intent = new Intent(MainActivity_Tabs.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        if (status == 1) {
                            JSONArray result = object.getJSONArray("result");
                            // With status 1 and an empty result nothing is stored, so the previous
                            // mood list and sync time remain.
                            if (result != null && result.length() > 0) {
                                String strmoodjson = result.toString();
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a dd-MMM-yyyy");
                                String headerDate = sdf.format(new Date());
                                SessionManagement.savePreferences(MainActivity_Tabs.this, "lastsyncTime_MoodsList", headerDate);
                                SessionManagement.savePreferences(MainActivity_Tabs.this, "ifttt_list_moodData_Session", strmoodjson);
                            }
                        }
                        else
                        {
                            // Any other status stamps the sync time and clears the stored mood
                            // list.
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a dd-MMM-yyyy");
                            String headerDate = sdf.format(new Date());
                            SessionManagement.savePreferences(MainActivity_Tabs.this, "lastsyncTime_MoodsList", headerDate);
                            SessionManagement.savePreferences(MainActivity_Tabs.this, "ifttt_list_moodData_Session", null);
                        }
                        //-------- Call API Check for update -------
                        CallApiCheckAppversion(ISshow);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //------------ Check for update ---------------
    private void CallApiCheckAppversion(final boolean isshow)
    {
        // Firebase is initialised before the token request; the version check starts only in the
        // success listener, so a failed token fetch means no check.
        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(MainActivity_Tabs.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(final InstanceIdResult instanceIdResult) {
                final String deviceToken = instanceIdResult.getToken();
                // The token is stored and also sent below as "deviceid".
                SessionManagement.savePreferences(MainActivity_Tabs.this,"FirebaseToken",deviceToken);
                String app_ver = null;
                int app_ver_code = 0;
                try {
                    // If the own package cannot be found, the version name stays null and the code
                    // stays 0, and these values are sent.
                    PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                    app_ver = info.versionName;
                    app_ver_code = info.versionCode;
                }catch(PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

                Map<String, String> params = new HashMap<>();
                params.put("key", resp_key);
                params.put("uid", uid);
                params.put("utypeid", utypeid);
                params.put("secretkey", secretkey);
                params.put("action","getdevice");
                params.put("appversion",app_ver);
                params.put("devicemodelname", utils.getMobileDeviceName());
                params.put("macaddress",utils.getWifiMacAddress());
                params.put("os", "a");
                params.put("deviceid",deviceToken);
                params.put("osversion", utils.getAndroidOSVersion());
                params.put("appversioncode", "" + app_ver_code);

                utils.ServiceprintLog("Check for update",""+params);
                // The device details sent with the request let the server decide whether this
                // build is the latest.
                VolleyUtils.makeVolleyRequest(getResources().getString(R.string.pb_checking_appversion), MainActivity_Tabs.this, isshow, MainActivity_Tabs.this, "https://panel.smartlink.example/service/device/", params, 2, new VolleyResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            utils.ServiceprintLog("tag","Checkfor update: "+response);
                            jsonObject = new JSONObject(response);
                            String message = jsonObject.optString("message");
                            int status = jsonObject.optInt("status");
                            int islatest = jsonObject.optInt("islatest");
                            int isforceupdate = jsonObject.optInt("isforceupdate");
                            String playstorelink = jsonObject.optString("playstorelink");
                            if(status == 1)
                            {
                                // optInt gives 0 for a missing "islatest", so a status-1 reply
                                // without it still shows the update dialog.
                                if(islatest == 0)
                                {
                                    // An "isforceupdate" value of 1 makes the dialog offer only
                                    // the Update button.
                                    alert_App_update(playstorelink,message, isforceupdate == 1);
                                }
                            }else
                            {
                                Utility.initErrorMessagePopupWindow(MainActivity_Tabs.this, message);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * Rebuilds plans, rooms and devices from a JSON array, stores that JSON as the current plan
     * and recreates the pager and tabs. It is called from onCreate, onResume and the home-plan
     * reply, each time only when the JSON changed.
     */
    public void updateHomePlan(String strresult) {
        list_HomePlan.clear();
        list_Roomdetails.clear();
        list_devices.clear();
        // Saving and then reading back makes strjson_Homeplan equal the stored form, which
        // onResume and the reply compare against.
        SessionManagement.savePreferences(getApplicationContext(), "list_HomePlan_Session", strresult);
        strjson_Homeplan = SessionManagement.getStringValue(getApplicationContext(), "list_HomePlan_Session", null);
        // The anonymous subclass keeps the generic list type, so Gson builds HomePlan_Entity
        // objects and not plain maps.
        Type listType = new TypeToken<ArrayList<HomePlan_Entity>>() {
        }.getType();
        list_HomePlan = gson.fromJson(strresult, listType);
        utils.printLog("TAG", "Homeplan size" + list_HomePlan.size());
        // Rooms of all plans go into one list in plan order. Plans without room data are skipped.
        for (int i = 0; i < list_HomePlan.size(); i++) {
            if (list_HomePlan.get(i).getRoomdetail() != null) {
                list_Roomdetails.addAll(list_HomePlan.get(i).getRoomdetail());
            }
        }
        logs.e("Total Rooms", "" + list_Roomdetails.size());

        for (int i = 0; i < list_Roomdetails.size(); i++) {
            if (list_Roomdetails.get(i).getDevicedetail() != null) {
                for (int j = 0; j < list_Roomdetails.get(i).getDevicedetail().size(); j++) {
                    Devicedetail devicedetail = list_Roomdetails.get(i).getDevicedetail().get(j);
                    // Every device starts as disconnected with type 0, until an MQTT status
                    // message marks it online.
                    devicedetail.setConnectionType(0);
                    devicedetail.setConnected(false);
                    // Entries whose device id is "0" stay in their room but are not tracked for
                    // MQTT status.
                    if (!devicedetail.getDeviceid().equals("0")) {
                        list_devices.add(devicedetail);
                    }
                }
            }
        }
        logs.e("Total Devices", "" + list_devices.size());
        // This only takes effect when the client is already connected. Otherwise the subscription
        // happens later, when the connection is reported.
        subscribe(HomeplanSubTopic, 0);

        viewPager = findViewById(R.id.viewpager);
        // A new adapter on each update makes the pager re-query the plan count and titles.
        SampleFragmentPagerAdapter adapter = new SampleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.clearOnTabSelectedListeners(); // the last update's listeners go; setupWithViewPager adds the pager's own again
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                utils.printLog("TAG", "onTabSelected: " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                utils.printLog("TAG", "onTabUnselected: " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                utils.printLog("TAG", "onTabReselected: " + tab.getPosition());
            }
        });
    }

    /**
     * One page per plan: getItem gives the fragment only its position, and the title comes from
     * the plan at that position.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the live list, so the count follows the latest updateHomePlan.
            return list_HomePlan.size();
        }

        @Override
        public Fragment getItem(int position) {
            return MainActivity_Fragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list_HomePlan.get(position).getPlanname();
        }
    }

    /**
     * Shows a non-cancelable dialog; Update opens the given link through redirectStore.
     */
    public void alert_App_update(final String appurl, String message, boolean isforceupdate)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("App Update available!")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        redirectStore(appurl);
                    }
                })
                .setNegativeButton(isforceupdate ? null : "Cancel", new DialogInterface.OnClickListener() { // a mandatory update has no Cancel
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void redirectStore(String updateUrl) {
        // Opens the link with whatever app handles it, in a new task.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /////////////////// WIFI Code ///////////////////////
    class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored even though the filter admits only this one.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                String WIFIname;
                // The subtitle shows the SSID when connected to Wi-Fi, and the literal "WiFi
                // Turned Off" in every other case.
                if (utils.isConnectedToWiFi(MainActivity_Tabs.this)) {
                    WIFIname = utils.getConnectedSSID(MainActivity_Tabs.this);
                } else {
                    WIFIname = "WiFi Turned Off";
                }
                actionBarsubtitleSetup(WIFIname);
            }
        }
    }

    /**
     * Sets the subtitle to version name, version code in brackets, then the Wi-Fi text, e.g.
     * "1.2(12) HomeNet". A failed package lookup prints "null" in place of the version.
     */
    private void actionBarsubtitleSetup(String str_wifiname) {
        try {
            String ver_name = null;
            try {
                PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                int ver_code = info.versionCode;
                ver_name = info.versionName + "(" + ver_code + ")";
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            getSupportActionBar().setSubtitle(ver_name + " " + str_wifiname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //======================================= Connect MQTT =========================================
    public void startMQTT() {

        // Stage 1 marks a connect in progress; the callbacks below move it on.
        mqttStatus = 1;
        // Any earlier client is disconnected and released first, so a restart never leaves two
        // clients running.
        unregisterResources();

        String strserver = SessionManagement.getStringValue(MainActivity_Tabs.this, "Entity_AndroidserverDetails", null);
        // Without a stored Android server record, serverDetails is null and the method does
        // nothing beyond the release above.
        server_details serverDetails = gson.fromJson(strserver, server_details.class);

        if (serverDetails != null) {
            // The id is the secret key, the Wi-Fi MAC address with its colons removed, and a
            // six-digit random number, joined by underscores. The random part keeps repeated
            // connects from the same device from sharing one client id.
            String clientId = secretkey + "_" + utils.getWifiMacAddress().replaceAll(":", "") + "_" + generateRandom();
            logs.e("Client ID", clientId);

            BrokerURL = "ssl://" + serverDetails.getBroker() + ":" + serverDetails.getPort();
            BrokerUname = serverDetails.getUsername();
            BrokerPass = serverDetails.getPassword();

            mqttAndroidClient = getMqttClient(getApplicationContext(), BrokerURL, clientId);
            // Must be set before connect so that no connect result or early message is missed.
            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    utils.printLog(TAG, "Connection Complete " + BrokerURL);
                    sendAllMQTTBroadcastToActivity("Connection", "$MQTT_Conn$");
                    mqttStatus = 2;
                }

                @Override
                public void connectionLost(Throwable throwable) {
                    // Stage 4 and device status 6 mark the lost link, and every device is reset to
                    // disconnected.
                    utils.printLog(TAG, "Connection lost " + BrokerURL);
                    sendAllMQTTBroadcastToActivity("Connection", "$MQTT_disconnect$");
                    mqttStatus = 4;
                    for (int i = 0; i < list_devices.size(); i++) {
                        list_devices.get(i).setConnectionType(0);
                        list_devices.get(i).setMQTTStatus(6);
                        list_devices.get(i).setConnected(false);
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {

                    // The payload bytes are turned into text with the platform default charset.
                    String mqttData = new String(mqttMessage.getPayload());
                    utils.printLog("MQTT Log ", topic + " || " + mqttData);
                    // For a device whose PUBTOPIC is p, the payload "online" on topic "p/status"
                    // sets type 2, status 5 and connected. The payload "offline" sets type 0,
                    // status 4 and not connected.
                    if (mqttData.equals("online")) {
                        for (int i = 0; i < list_devices.size(); i++) {
                            if ((list_devices.get(i).getPUBTOPIC() + "/status").equals(topic)) {
                                list_devices.get(i).setConnectionType(2);
                                list_devices.get(i).setMQTTStatus(5);
                                list_devices.get(i).setConnected(true);
                            }
                        }
                    } else if (mqttData.equals("offline")) {
                        for (int i = 0; i < list_devices.size(); i++) {
                            if ((list_devices.get(i).getPUBTOPIC() + "/status").equals(topic)) {
                                list_devices.get(i).setConnectionType(0);
                                list_devices.get(i).setMQTTStatus(4);
                                list_devices.get(i).setConnected(false);
                            }
                        }
                    } else if (topic.contains("acstatus")) {
                        // A topic of the form "p/acstatus/<loaduniqid>" is matched against each
                        // device's controls.
                        for (int i = 0; i < list_devices.size(); i++) {
                            for (int j = 0; j < list_devices.get(i).getControl().size(); j++) {
                                if ((list_devices.get(i).getPUBTOPIC() + "/acstatus/" + list_devices.get(i).getControl().get(j).getLoaduniqid()).equals(topic)) {
                                    // The last AC payload is saved per control id, under
                                    // "AcLastStatusID_key" followed by that id.
                                    String acStatusKey = "AcLastStatusID_key" + list_devices.get(i).getControl().get(j).getLoaduniqid();
                                    SessionManagement.savePreferences(MainActivity_Tabs.this, acStatusKey, mqttData);
                                    sendAcStatusToActivity(topic, mqttData);
                                    // The return skips the general broadcast, so AC updates reach
                                    // only the AC-status listeners.
                                    return;
                                }
                            }
                        }
                    }
                    // Status messages and every unmatched topic reach the general broadcast.
                    sendAllMQTTBroadcastToActivity(topic, mqttData);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });
            try {
                // A null password makes toCharArray throw before any connect is tried; the catch
                // below swallows that.
                mqttAndroidClient.connect(getMqttConnectionOption(BrokerUname, BrokerPass), null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken imqttToken) {
                        utils.printLog(TAG, "Success " + mqttAndroidClient.isConnected());
                        // The action's success only sets the icon. Subscribing is left to
                        // connectComplete.
                        if(mqttAndroidClient.isConnected() && (menu != null))
                        {
                            MenuItem item = menu.findItem(R.id.action_status);
                            if (item != null)
                                menu.findItem(R.id.action_status).setIcon(R.mipmap.conn_state_orange);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken imqttToken, Throwable throwable) {
                        // A failure reported while the client reads as connected is treated as a
                        // connect.
                        if(mqttAndroidClient.isConnected())
                        {
                            if(menu != null)
                            {
                                MenuItem item = menu.findItem(R.id.action_status);
                                if(item != null)
                                    menu.findItem(R.id.action_status).setIcon(R.mipmap.conn_state_orange);
                            }
                            sendAllMQTTBroadcastToActivity("Connection", "$MQTT_Conn$");
                        }else
                        {
                            // A real failure sets stage 3 and device status 3, and every device is
                            // reset to disconnected.
                            sendAllMQTTBroadcastToActivity("Connection", "$MQTT_fail$");
                            mqttStatus = 3;
                            for (int i = 0; i < list_devices.size(); i++) {
                                list_devices.get(i).setConnectionType(0);
                                list_devices.get(i).setMQTTStatus(3);
                                list_devices.get(i).setConnected(false);
                            }
                        }
                        utils.printLog(TAG, "Failure " + throwable.toString() + " " + mqttAndroidClient.isConnected());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the static client as a side effect, so callers and the field always hold the same
     * instance.
     */
    public static MqttAndroidClient getMqttClient(Context context, String brokerUrl, String clientId) {
        return mqttAndroidClient = new MqttAndroidClient(context, brokerUrl, clientId);
    }

    private static MqttConnectOptions getMqttConnectionOption(String uname, String pass) {
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        // 60-second keep-alive. A clean session keeps no subscriptions across reconnects, and the
        // client reconnects automatically after a lost link.
        mqttConnectOptions.setKeepAliveInterval(60);
        mqttConnectOptions.setCleanSession(true);
        mqttConnectOptions.setAutomaticReconnect(true);
        mqttConnectOptions.setUserName(uname);
        mqttConnectOptions.setPassword(pass.toCharArray());
        return mqttConnectOptions;
    }

    public void subscribe(final String topic, int qos) {
        // Calls made before a connection silently do nothing; the topic is subscribed again once a
        // connection is reported.
        if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
            try {
                // The subscribe result arrives asynchronously and is only logged.
                mqttAndroidClient.subscribe(topic, qos).setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        utils.printLog("All", "Subscribe done");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        utils.printLog("All", "Subscribe Failed " + topic + " " + exception.getMessage());
                    }
                });
            } catch (MqttException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void unsubscribe(final String topic) {
        // Does nothing without a connected client, just like subscribe.
        if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
            try {
                mqttAndroidClient.unsubscribe(topic).setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        utils.printLog("Rooms", "Unsubscribe done");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        utils.printLog("Room", "unubscribe Failed " + topic + " " + exception.getMessage());
                    }
                });
            } catch (MqttException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Closes the client's link (it would otherwise keep reconnecting) and releases its service binding. */
    private void unregisterResources() {
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.disconnect();
            } catch (Exception e) {
                e.printStackTrace(); // not bound to the service yet: there is no link to close
            }
            // Releases the service binding even when the disconnect threw. Clearing the field then
            // makes later checks treat the client as absent.
            mqttAndroidClient.unregisterResources();
            mqttAndroidClient = null;
            logs.e(TAG, "unregisterResources DONE!");
        }
    }

    /**
     * Broadcasts the message under the general MQTT action and then updates the toolbar for
     * connection events.
     */
    public void sendAllMQTTBroadcastToActivity(String topic, String data) {
        Intent intent = new Intent("MQTT_BROADCAST_ACTION_From_Service_mqttreceiver");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("MQTTDATA", data);
        intent.putExtra("MQTTTOPIC", topic);
        sendBroadcast(intent);
        updateUI_MQTT(topic,data);
    }

    /**
     * Same broadcast as sendAllMQTTBroadcastToActivity, under a separate action for AC status.
     */
    public void sendAcStatusToActivity(String topic, String data) {
        Intent intent = new Intent("MQTT_BROADCAST_AC_Status");
        intent.setPackage(getPackageName());
        intent.putExtra("MQTTDATA", data);
        intent.putExtra("MQTTTOPIC", topic);
        sendBroadcast(intent);
        updateUI_MQTT(topic,data);
    }

    public void updateUI_MQTT(String topic,String mqttData)
    {
        // Only the pseudo-topic "Connection" changes the UI. Real topics pass through unchanged.
        if(topic.equals("Connection")) {
            switch (mqttData) {
                case "$MQTT_Conn$":
                    if (menu != null) {
                        MenuItem item = menu.findItem(R.id.action_status);
                        if (item != null)
                            menu.findItem(R.id.action_status).setIcon(R.mipmap.conn_state_orange);
                    }
                    // A reported connection turns the icon orange and resubscribes the plan topic.
                    subscribe(HomeplanSubTopic, 0);
                    break;
                // Both a failed connect and a lost link show the red icon.
                case "$MQTT_fail$":
                    if (menu != null) {
                        MenuItem item = menu.findItem(R.id.action_status);
                        if (item != null)
                            menu.findItem(R.id.action_status).setIcon(R.mipmap.conn_state_red);
                    }
                    break;
                case "$MQTT_disconnect$":
                    if (menu != null) {
                        MenuItem item = menu.findItem(R.id.action_status);
                        if (item != null)
                            menu.findItem(R.id.action_status).setIcon(R.mipmap.conn_state_red);
                    }
                    break;
            }
        }
    }

    public void restartMQTTService()
    {
        logs.e("restartMQTTService", "------- Called -----------");
        // If the client is still connected, only the subscription is renewed. The async
        // unsubscribe and subscribe are started back to back without waiting.
        if ((mqttAndroidClient != null) && mqttAndroidClient.isConnected())
        {
            mqttStatus = 2;
            unsubscribe(HomeplanSubTopic);
            subscribe(HomeplanSubTopic,0);
            if(menu != null)
            {
                MenuItem item = menu.findItem(R.id.action_status);
                if(item != null)
                     menu.findItem(R.id.action_status).setIcon(R.mipmap.conn_state_orange);
            }
        } else
        {
            // Otherwise a full reconnect starts and the icon shows red, until connectComplete
            // turns it orange.
            startMQTT();
            if(menu != null)
            {
                MenuItem item = menu.findItem(R.id.action_status);
                if(item != null)
                    menu.findItem(R.id.action_status).setIcon(R.mipmap.conn_state_red);
            }
        }
    }


    /**
     * Only the extra MQTTACTION "RESTART" triggers a reconnect; any other value is ignored.
     */
    private BroadcastReceiver MQTT_Restart_Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("MQTTACTION");
            if ("RESTART".equals(action)) {
                utils.printLog("MQTT Restart", "---------------- Done -------------");
                startMQTT();
            }
        }
    };

    /**
     * The catch covers a receiver that is no longer registered, so a second call is harmless.
     */
    public void unregisterMQTTRestartReceiver() {
        try {
            if (MQTT_Restart_Receiver != null)
                unregisterReceiver(MQTT_Restart_Receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts notification 0, which replaces any earlier one, with one action that broadcasts to
     * GeoFenceActionReceiver.
     */
    private void sendNotification(String msg) {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a channel is required; creating a channel that already exists does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        Intent actionIntent = new Intent(getApplicationContext(), GeoFenceActionReceiver.class);
        actionIntent.putExtra("action", "actionName");
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                getResources().getString(R.string.default_notification_channel_id));

        builder.setSmallIcon(R.drawable.final_logo)
                .setColor(Color.RED)
                .setContentTitle(msg)
                .setContentText(getString(R.string.app_name)).addAction(R.drawable.final_logo, "Execute", pendingIntent);

        // On Android O and later this channel replaces the resource channel id given to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setChannelId(CHANNEL_ID);

        builder.setAutoCancel(true);
        mNotificationManager.notify(0, builder.build());
    }

    public static String generateRandom() {
        // nextInt(1000000) returns 0 to 999999, and %06d zero-pads it, so 42 becomes "000042" and
        // the result always has six digits.
        return String.format("%06d", new Random().nextInt(1000000));
    }
}
