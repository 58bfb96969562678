/*
 * Finds devices on the local Wi-Fi network by broadcasting a UDP status request and collecting the
 * JSON replies into a list, then fills in each row over HTTP and, for some rows, a TCP version
 * query, and lets the user push selected rows to a remote portal. A scan runs through
 * startNetworkScan, then udpTask, whose replies reach onProgressUpdate; each new reply starts
 * sendhttprequest, which may start getVersionTCP. Every stage reads and rewrites the shared
 * list_ConfigureDevice, finding rows by IP and port or by MAC and chip ID, and compares them with
 * list_portalDevice to set the mismatch and already-added flags. Sending to the portal chains an
 * adddevice request into a showdevice request that refreshes list_portalDevice.
 */
package com.rentalix.mightyhomepro.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Adapter.CustomArrayAdapter_ConfiguredDeviceList;
import com.rentalix.mightyhomepro.ConfigTabsActivity;
import com.rentalix.mightyhomepro.Entity.Device_add_status;
import com.rentalix.mightyhomepro.Entity.NetworkScan_device_status_Entity;
import com.rentalix.mightyhomepro.Entity.ServerDeviceDetailsEntity;
import com.rentalix.mightyhomepro.Entity.ServerDeviceDetailsMatchingEntity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.VolleyResponseListener;
import com.rentalix.mightyhomepro.utility.VolleyUtils;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkScan_Fragment extends Fragment {

    /**
     * Built on the thread that creates the fragment; it schedules SendUDP_Interval and its
     * 5-second repeats.
     */
    private Handler mHandler_udp_interval = new Handler();
    /**
     * isVisible and isStarted must both be true for setUserVisibleHint to clear the list and start
     * a scan.
     */
    private boolean isVisible;
    private boolean isStarted;

    /**
     * The scan socket binds this port and is used both to send the broadcasts in SendUDP_Interval
     * and to receive replies; if the bind fails, doInBackground ends through its catch.
     */
    int Local_Port = 41411;
    /**
     * Shared by udpTask, which opens and closes it, and SendUDP_Interval, which sends on it, so a
     * broadcast only goes out while a task holds it open.
     */
    DatagramSocket socket = null;

    /**
     * Rows shown by the adapter, which wraps this same list object; changes appear after
     * refreshListAdapter. Replies are de-duplicated with contains, which relies on the entity's
     * equals.
     */
    public ArrayList<NetworkScan_device_status_Entity> list_ConfigureDevice = new ArrayList<>();

    public CustomArrayAdapter_ConfiguredDeviceList adapter_configuredDeviceList;

    /**
     * The portal's device list for this account. It is taken from the activity when a scan starts
     * and replaced by the showdevice response; it is only compared against rows and is never
     * shown.
     */
    public ArrayList<ServerDeviceDetailsEntity> list_portalDevice = new ArrayList<>();

    TextView txtAvailableDevices;
    Button btnSendToMyPortal;
    public ListView listView_Configured_Devices;

    /**
     * onActivityResult clears the list and rescans when this request code returns RESULT_OK.
     */
    static public int Reconfig_RequestCode = 1;
    public ArrayList<Device_add_status> list_device_add_status = new ArrayList<>();

    Gson gson = new Gson();

    boolean isFirstScanDone = false;

    /**
     * Set by registerLollipopNetworkReceiver and read by unregisterNetworkReceiver; the callback
     * field is nulled after unregistering, so a second unregister only repeats the unbind.
     */
    ConnectivityManager cm;
    ConnectivityManager.NetworkCallback cmNetworkCallback;

    /**
     * Replaced each time changeTimeProgressDialogMSG runs, so dismisProgressDialog can only reach
     * the newest dialog.
     */
    private ProgressDialog progressDialog;
    WifiManager mainWifi;

    /**
     * The current scan; startNetworkScan asks it to quit before starting a replacement.
     */
    private udpTask packet_receiver_task;

    ConfigTabsActivity configTabsActivity;
    /**
     * Read from session storage in onCreateView and sent with both portal requests; each is null
     * if it was never stored.
     */
    String resp_key, uid, utypeid, secretKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the refresh and clear menu would not be inflated for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_udp_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.action_clear:
                // Clearing does not stop a running scan: later replies no longer match with
                // contains, so they are added again and each gets a fresh HTTP query.
                list_ConfigureDevice.clear();
                refreshListAdapter();
                return true;
            case R.id.action_refresh:
                startNetworkScan();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        logs.e("Network Scan", "+++++ On Started ++++++");
        // onStop and onPause set this back to false, so setUserVisibleHint scans only between
        // onStart and the next pause or stop.
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isStarted = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_networkscan, container, false);
        // The host must be a ConfigTabsActivity or this cast throws; every later UI, session and
        // portal call goes through this reference.
        configTabsActivity = ((ConfigTabsActivity) getActivity());
        mainWifi = (WifiManager) configTabsActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        resp_key = SessionManagement.getStringValue(configTabsActivity, "key", null);
        uid = SessionManagement.getStringValue(configTabsActivity, "uid", null);
        utypeid = SessionManagement.getStringValue(configTabsActivity, "utypeid", null);
        secretKey = SessionManagement.getStringValue(configTabsActivity, "User_SecretKey", null);

        txtAvailableDevices = view.findViewById(R.id.txtAvailableDevices);
        btnSendToMyPortal = view.findViewById(R.id.btnSendToMyPortal);

        // The adapter holds list_ConfigureDevice itself, not a copy, and also gets this fragment.
        adapter_configuredDeviceList = new CustomArrayAdapter_ConfiguredDeviceList(configTabsActivity, R.layout.item_configured_devicelist, list_ConfigureDevice, NetworkScan_Fragment.this);
        listView_Configured_Devices = view.findViewById(R.id.listview_SmartUpdateDevice);
        listView_Configured_Devices.setAdapter(adapter_configuredDeviceList);

        btnSendToMyPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unbinding first stops the process from being pinned to the Wi-Fi network the
                // scan requested, so the portal request uses the system's default network.
                unregisterNetworkReceiver();
                ArrayList<NetworkScan_device_status_Entity> add_device_list = new ArrayList<>();
                SparseBooleanArray selected = adapter_configuredDeviceList.getSelectedIds();

                if (selected.size() > 0) {
                    // The selection array maps list positions to checked state and is walked from
                    // its last entry back. For example {0:true, 2:true, 3:false} adds the row at
                    // position 2, then the row at position 0, and the unchecked position 3 is
                    // skipped.
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            NetworkScan_device_status_Entity selecteditem = adapter_configuredDeviceList.getItem(selected.keyAt(i));
                            add_device_list.add(selecteditem);
                        }
                    }

                    // The full row entities are serialized as one JSON array and sent as the
                    // devicedata field.
                    String listString = gson.toJson(add_device_list);
                    CallApiSendDevicesToPortal(listString);

                    // The selection is cleared as soon as the request is queued, before any
                    // response arrives.
                    adapter_configuredDeviceList.removeSelection();
                } else {
                    Utility.initErrorMessagePopupWindow(configTabsActivity, "Please select a device");
                }
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        logs.e("Network Scan", "+++++ Visible ++++++ " + isVisible);
        // The list is emptied first, so every reply in this scan counts as new and starts its own
        // HTTP query.
        if (isVisible && isStarted) {
            list_ConfigureDevice.clear();
            refreshListAdapter();
            startNetworkScan();
        }
    }

    public void startNetworkScan() {
        logs.e("Network Scan", "***** Started *****");
        if (utils.isConnectedToWiFi(configTabsActivity)) {
            // The send button stays hidden until the first new reply arrives, or until the scan
            // ends with at least one row.
            btnSendToMyPortal.setVisibility(View.GONE);

            if (packet_receiver_task != null) {
                // quit only raises the old task's flag. Its loop stops after its next receive
                // returns or times out, up to 2 seconds later, so both tasks can be running for a
                // short time.
                packet_receiver_task.quit();
                packet_receiver_task = new udpTask();
                packet_receiver_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                packet_receiver_task = new udpTask();
                packet_receiver_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // Nothing is scanned when Wi-Fi is not connected; only the error popup is shown.
            Utility.initErrorMessagePopupWindow(configTabsActivity,getResources().getString(R.string.alert_http_error_for_any_wifi));
        }
    }

    /**
     * Posts the serialized rows with the session credentials. From the reply, each row the portal
     * reports with status 0 is flagged as add-failed with the portal's message, matched by MAC and
     * chip ID. It then always chains into CallApigetDevicesfromPortal, unless parsing fails, which
     * shows the network-error popup instead.
     */
    private void CallApiSendDevicesToPortal(String listString) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("key", resp_key);
        postParams.put("uid", uid);
        postParams.put("utypeid", utypeid);
        postParams.put("action", "adddevice");
        postParams.put("devicedata", listString);
        postParams.put("secretkey", secretKey);
        postParams.put("os", "a");

        // Only the parameter names are logged, not their values.
        utils.printLog("tag", "Send Device params: " + postParams.keySet());
        String pbmessage = getResources().getString(R.string.pb_sending_devices_to_portal);
        VolleyUtils.makeVolleyRequest(pbmessage, configTabsActivity, true, configTabsActivity, "https://portal.example/service/adddevice/", postParams, 2, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    utils.printLog("tag", "Send Device response: " + response);
                    JSONObject responseObject = new JSONObject(response);
                    String msg;
                    int devicenotfound, devicefound, status;

                    msg = responseObject.optString("message");
                    devicenotfound = responseObject.optInt("devicenotfound");
                    devicefound = responseObject.optInt("devicefound");
                    status = responseObject.optInt("status");

                    // getJSONArray throws when devicestatusdata is missing. That lands in the
                    // catch, shows the network error and skips the showdevice request.
                    JSONArray deviceDataArray = responseObject.getJSONArray("devicestatusdata");

                    ArrayList<Device_add_status> device_add_status_list = new Gson().fromJson(deviceDataArray.toString(), new TypeToken<ArrayList<Device_add_status>>() {
                    }.getType());

                    for (Device_add_status item : device_add_status_list) {
                        // mark devices the portal could not add
                        if (item.getStatus() == 0)
                        {
                            // The response's MAC is matched against each row's STAMAC; -1 means
                            // the row has since been cleared, and then nothing is flagged.
                            int position = getIndexofConfigByMAC(item.getMAC(), item.getCHIPID());
                            if (position != -1)
                            {
                                NetworkScan_device_status_Entity device_status_entity = list_ConfigureDevice.get(position);
                                device_status_entity.setAddFailed(true);
                                device_status_entity.setAddfailedMsg(item.getMsg());
                                list_ConfigureDevice.set(position, device_status_entity);
                            }
                        }
                        // This runs once per returned item; each call posts one more adapter
                        // refresh to the UI thread.
                        refreshListAdapter(); // update configure list
                    }
                    // Chaining here means the portal list and the already-added flags are
                    // refetched only after the add request has been answered.
                    CallApigetDevicesfromPortal();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.initErrorMessagePopupWindow(configTabsActivity, configTabsActivity.getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Linear scan on STAMAC and CHIPID that returns -1 when nothing matches. The index comes from
     * indexOf, so it is the first element equal to the match under the entity's equals.
     */
    public int getIndexofConfigByMAC(String mac, String chipId) {
        for (NetworkScan_device_status_Entity entity : list_ConfigureDevice) {
            if (entity.getSTAMAC().equals(mac) && entity.getCHIPID().equals(chipId)) {
                return list_ConfigureDevice.indexOf(entity);
            }
        }
        return -1;
    }

    /**
     * Fetches the portal's devices and applies them in three ways: saves their non-empty name,
     * location and description to session storage, collects their ports into
     * ConfigTabsActivity.list_port, and flags matching rows as already added and as mismatched or
     * not. Responses whose status is not 1 and any parse error are ignored apart from a stack
     * trace.
     */
    private void CallApigetDevicesfromPortal() {
        unregisterNetworkReceiver();
        // The list is reset before the request, so it stays empty if the request fails or returns
        // no result.
        list_portalDevice = new ArrayList<>();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("key", resp_key);
        postParams.put("uid", uid);
        postParams.put("utypeid", utypeid);
        postParams.put("action", "showdevice");
        postParams.put("secretkey", secretKey);
        postParams.put("os", "a");

        utils.printLog("tag", "getDevice params: " + postParams.keySet());
        String pbmessage = getResources().getString(R.string.pb_sync_devices_from_portal);
        VolleyUtils.makeVolleyRequest(pbmessage, configTabsActivity, true, configTabsActivity, "https://portal.example/service/adddevice/", postParams, 2, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    utils.printLog("tag", "get Device response: " + response);
                    JSONObject responseObject = new JSONObject(response);
                    String msg;
                    int status;
                    msg = responseObject.optString("message");
                    status = responseObject.optInt("status");

                    if (status == 1) {

                        if (responseObject.has("result")) {
                            JSONArray resultArray = responseObject.getJSONArray("result");
                            // An empty result leaves the new empty list in this fragment, while
                            // the activity's shared copy keeps its old contents.
                            if (resultArray != null && resultArray.length() > 0) {
                                Gson gson = new Gson();
                                list_portalDevice = gson.fromJson(resultArray.toString(), new TypeToken<ArrayList<ServerDeviceDetailsEntity>>() {
                                }.getType());

                                // Shared through the activity so the next scan's onPreExecute
                                // starts from this list; both references then point to the same
                                // object.
                                ConfigTabsActivity.list_portalDevice = list_portalDevice;
                                for (int i = 0; i < list_portalDevice.size(); i++) {

                                    // Keys join a fixed prefix, the STAMAC and the CHIPID. For
                                    // example STAMAC "AA" and chip "12" give
                                    // "ConfigDeviceNameAA12"; the scan and HTTP paths read the
                                    // same keys back to fill in row names.
                                    String namekey = "ConfigDeviceName" + list_portalDevice.get(i).getSTAMAC() + list_portalDevice.get(i).getCHIPID();
                                    String locationkey = "ConfigDeviceLocation" + list_portalDevice.get(i).getSTAMAC() + list_portalDevice.get(i).getCHIPID();
                                    String descriptionkey = "ConfigDeviceDesc" + list_portalDevice.get(i).getSTAMAC() + list_portalDevice.get(i).getCHIPID();

                                    // Only non-empty portal values are saved, so blank portal
                                    // fields never overwrite values already stored on the device.
                                    if (list_portalDevice.get(i).getDevicename() != null && !list_portalDevice.get(i).getDevicename().equals("")) {
                                        SessionManagement.savePreferences(configTabsActivity, namekey, list_portalDevice.get(i).getDevicename());
                                    }
                                    if (list_portalDevice.get(i).getDevicelocation() != null && !list_portalDevice.get(i).getDevicelocation().equals("")) {
                                        SessionManagement.savePreferences(configTabsActivity, locationkey, list_portalDevice.get(i).getDevicelocation());
                                    }
                                    if (list_portalDevice.get(i).getDevicedesc() != null && !list_portalDevice.get(i).getDevicedesc().equals("")) {
                                        SessionManagement.savePreferences(configTabsActivity, descriptionkey, list_portalDevice.get(i).getDevicedesc());
                                    }

                                    // A PORT that is not a number throws NumberFormatException
                                    // into the outer catch, which abandons the rest of the list
                                    // and skips the refresh. Ports are added only once each.
                                    Integer port = Integer.valueOf(list_portalDevice.get(i).getPORT());
                                    if (!ConfigTabsActivity.list_port.contains(port)) {
                                        ConfigTabsActivity.list_port.add(port);
                                    }

                                    for (int j = 0; j < list_ConfigureDevice.size(); j++) {
                                        // Rows are matched here by STAMAC alone, whereas the HTTP
                                        // and TCP paths match on STAMAC and CHIPID together.
                                        if (list_portalDevice.get(i).getSTAMAC().equals(list_ConfigureDevice.get(j).getSTAMAC())) {

                                            //update list based on last web call response
                                            String jsonString = gson.toJson(list_ConfigureDevice.get(j));
                                            String jsonString1 = gson.toJson(list_portalDevice.get(i));

                                            if (checkDeviceDetailsMismatch(jsonString, jsonString1)) {
                                                list_ConfigureDevice.get(j).setDatamismatch(true);
                                                utils.printLog("Json", "not equal");
                                            } else {
                                                list_ConfigureDevice.get(j).setDatamismatch(false);
                                            }
                                            // Already-added is set whether or not the details
                                            // match.
                                            list_ConfigureDevice.get(j).setAlreadyAdded(true);
                                        }
                                    }
                                }
                                refreshListAdapter();
                                btnSendToMyPortal.setVisibility(View.VISIBLE);
                            }
                        }
                        utils.printLog("TAG", "Portal device Size " + list_portalDevice.size());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void initDeviceNotFoundErrorMessagePopupWindow(Activity activity, String msg) {
        Utility.initErrorMessagePopupWindow(activity, msg);
    }

    /**
     * Both JSON strings go through ServerDeviceDetailsMatchingEntity, so only the fields that
     * class declares take part. They are then compared as parsed JSON trees, not as text. It
     * returns true when they differ; for example a field holding the string "1" on one side and
     * the number 1 on the other counts as a mismatch.
     */
    public boolean checkDeviceDetailsMismatch(String networkDeviceJson, String portalDeviceJson) {

        ServerDeviceDetailsMatchingEntity network_device_entity = gson.fromJson(networkDeviceJson, ServerDeviceDetailsMatchingEntity.class);

        ServerDeviceDetailsMatchingEntity portal_device_entity = gson.fromJson(portalDeviceJson, ServerDeviceDetailsMatchingEntity.class);

        String network_device_details = gson.toJson(network_device_entity);
        String portal_device_details = gson.toJson(portal_device_entity);

        utils.printLog("Network Device Details", network_device_details);
        utils.printLog("Portal Device Details", portal_device_details);

        JsonParser parser = new JsonParser();
        return !parser.parse(network_device_details).equals(parser.parse(portal_device_details));
    }

    /**
     * On API 21 and later, asks for Wi-Fi networks and binds the whole process to one as soon as
     * it becomes available, so later sockets use that Wi-Fi even if another network is the
     * default. Below API 21 it only looks up the ConnectivityManager.
     */
    public void registerLollipopNetworkReceiver() {
        //register network listener on API 21+
        cm = (ConnectivityManager) configTabsActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cmNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cm.bindProcessToNetwork(network);
                    } else {
                        //This method was deprecated in API level 23
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                    }
                }
            };

            //build our own NetworkRequest
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // Only the Wi-Fi transport is requested, so the callback never binds the process to
            // cellular.
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

            //register our own network listener for API 21+
            cm.registerNetworkCallback(builder.build(), cmNetworkCallback);
        }
    }

    /**
     * Undoes registerLollipopNetworkReceiver by clearing the process binding and then
     * unregistering the callback. It does nothing if no ConnectivityManager was ever obtained, and
     * any error from unregistering is only printed.
     */
    public void unregisterNetworkReceiver() {
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cm.bindProcessToNetwork(null);
            } else {
                //This method was deprecated in API level 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (cm != null && cmNetworkCallback != null) {
                        cm.unregisterNetworkCallback(cmNetworkCallback);
                        // Nulling the field keeps a later call from unregistering the same
                        // callback a second time.
                        cmNetworkCallback = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads one device's /getStat over HTTP on a worker thread. The row gets HTTP status 2 and
     * version status 1 before the request, HTTP status 3 when a parsed line matches a listed row,
     * and HTTP status 4 on a parse or network failure. The caller must pass the IP and port of a
     * row that is still in the list, or the first lookup throws.
     */
    public void sendhttprequest(final String urlIP, final String port) {
        if (!utils.isConnectedToWiFi(configTabsActivity)) {
            Utility.initErrorMessagePopupWindow(configTabsActivity, getResources().getString(R.string.alert_http_error_for_any_wifi));
            return;
        }

        int position = getPositionOfUDPbyIP(urlIP, port);
        list_ConfigureDevice.get(position).setHttpStatus(2);
        list_ConfigureDevice.get(position).setSwvStatus(1);
        refreshListAdapter();

        utils.printLog("http start", "http://" + urlIP + "/getStat");

        // Connect and read each time out after 10 seconds; each line read is handed to the UI
        // thread separately.
        Thread thread = new Thread() {
            @Override
            public void run() {
                BufferedReader in = null;

                try {
                    URL url = new URL("http://" + urlIP + "/getStat");
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    in = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;

                    // The device is expected to send one JSON object per line; a line that is not
                    // JSON marks the row with HTTP status 4.
                    while ((inputLine = in.readLine()) != null) {
                        final StringBuilder finalLine = new StringBuilder(inputLine);
                        utils.printLog("While", finalLine.toString());

                        configTabsActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject rssiObject = new JSONObject(finalLine.toString());
                                    if (rssiObject.length() > 0) {
                                        Gson gson = new Gson();
                                        NetworkScan_device_status_Entity device_status_entity = gson.fromJson(rssiObject.toString(), NetworkScan_device_status_Entity.class);

                                        String namekey = "ConfigDeviceName" + device_status_entity.getSTAMAC() + device_status_entity.getCHIPID();
                                        String locationkey = "ConfigDeviceLocation" + device_status_entity.getSTAMAC() + device_status_entity.getCHIPID();
                                        String descriptionkey = "ConfigDeviceDesc" + device_status_entity.getSTAMAC() + device_status_entity.getCHIPID();


                                        // Name, location and description come from session storage
                                        // under the same keys that the portal sync writes.
                                        String devicename = SessionManagement.getStringValue(configTabsActivity, namekey, null);
                                        String devicelocation = SessionManagement.getStringValue(configTabsActivity, locationkey, null);
                                        String devicedesc = SessionManagement.getStringValue(configTabsActivity, descriptionkey, null);

                                        device_status_entity.setDevicename(devicename);
                                        device_status_entity.setDevicelocation(devicelocation);
                                        device_status_entity.setDevicedesc(devicedesc);

                                        // The row is updated only if it is still in the list,
                                        // since the list may have been cleared while the request
                                        // was running.
                                        if (list_ConfigureDevice.contains(device_status_entity)) {

                                            device_status_entity.setHttpStatus(3);
                                            // VFT selects the version source: "1" leaves it to the
                                            // TCP query below, "0" copies FIRMWARE into SWVERSION
                                            // with status 3, and anything else, including a
                                            // missing value, sets status 5.
                                            if (device_status_entity.getVFT() != null && device_status_entity.getVFT().equals("1")) {
                                                // asked over TCP below, once this row is in the list and checked against the portal
                                            } else if (device_status_entity.getVFT() != null && device_status_entity.getVFT().equals("0")) {
                                                device_status_entity.setSWVERSION(device_status_entity.getFIRMWARE());
                                                device_status_entity.setSwvStatus(3);
                                            } else {
                                                device_status_entity.setSwvStatus(5);
                                            }

                                            // The row object is replaced by this freshly parsed
                                            // entity, found by MAC and chip ID. Fields set only on
                                            // the old object, such as the add-failed flag or RSSI,
                                            // are kept only if the getStat JSON carries them
                                            // again.
                                            list_ConfigureDevice.set(getPositionOfUDPbyMAC(device_status_entity.getSTAMAC(), device_status_entity.getCHIPID()), device_status_entity);
                                            refreshListAdapter();
                                        }

                                        //Check Data Mismatch

                                        for (int i = 0; i < list_portalDevice.size(); i++) {
                                            // Matches by STAMAC and CHIPID and stops at the first
                                            // portal entry; the flags set here show on the next
                                            // refresh.
                                            if (list_portalDevice.get(i).getSTAMAC().equals(device_status_entity.getSTAMAC())
                                                    && list_portalDevice.get(i).getCHIPID().equals(device_status_entity.getCHIPID())) {

                                                String jsonString1 = gson.toJson(device_status_entity);
                                                String jsonString2 = gson.toJson(list_portalDevice.get(i));

                                                if (checkDeviceDetailsMismatch(jsonString1, jsonString2)) {
                                                    device_status_entity.setDatamismatch(true);
                                                    utils.printLog("Json", "not equal");
                                                } else {
                                                    device_status_entity.setDatamismatch(false);
                                                }
                                                device_status_entity.setAlreadyAdded(true);

                                                break;
                                            }
                                        }
                                        // The TCP query starts only once the row has been
                                        // replaced, because getVersionTCP finds the row by IP and
                                        // port and then updates that object.
                                        if (list_ConfigureDevice.contains(device_status_entity) && "1".equals(device_status_entity.getVFT())) {
                                            getVersionTCP(urlIP, port);
                                        }
                                    }

                                } catch (JSONException e) {
                                    list_ConfigureDevice.get(getPositionOfUDPbyIP(urlIP, port)).setHttpStatus(4);
                                    refreshListAdapter();
                                    logs.e("http Exception", e.getMessage());
                                }
                            }
                        });
                    }

                } catch (Exception ex) {
                    logs.e("TAG", "http Exception " + ex.getMessage());
                    try {
                        // This catch runs on the worker thread. The row is looked up again because
                        // its position may have changed since the request started.
                        list_ConfigureDevice.get(getPositionOfUDPbyIP(urlIP, port)).setHttpStatus(4);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    refreshListAdapter();
                } finally {
                    try {
                        // When the connection failed before a reader was created, in is null; the
                        // resulting exception is caught here and only logged.
                        in.close();
                    } catch (Exception e) {
                        utils.printLog("Exception", e.toString());
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Same /getStat request as sendhttprequest, but it only updates the matching row's RSSI and
     * its RSSI status: 2 before the request, 3 on a parsed match, and 4 with a toast on failure.
     * Name, version and portal fields are left alone.
     */
    public void sendhttprequestForRssi(final String urlIP, final String port) {
        if (!utils.isConnectedToWiFi(configTabsActivity)) {
            Utility.initErrorMessagePopupWindow(configTabsActivity, getResources().getString(R.string.alert_http_error_for_any_wifi));
            return;
        }
        int position = getPositionOfUDPbyIP(urlIP, port);
        list_ConfigureDevice.get(position).setRssiHttpStatus(2);
        refreshListAdapter();

        utils.printLog("http start Rssi", "http://" + urlIP + "/getStat");

        Thread thread = new Thread() {
            @Override
            public void run() {
                BufferedReader in = null;

                try {
                    URL url = new URL("http://" + urlIP + "/getStat");
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    in = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        final StringBuilder finalLine = new StringBuilder(inputLine);
                        logs.d("While RSSI", finalLine.toString());

                        configTabsActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject rssiObject = new JSONObject(finalLine.toString());
                                    if (rssiObject.length() > 0) {
                                        Gson gson = new Gson();
                                        NetworkScan_device_status_Entity device_status_entity = gson.fromJson(rssiObject.toString(), NetworkScan_device_status_Entity.class);

                                        // As in sendhttprequest, only a row that is still in the
                                        // list is updated, located by MAC and chip ID.
                                        if (list_ConfigureDevice.contains(device_status_entity)) {

                                            list_ConfigureDevice.get(getPositionOfUDPbyMAC(device_status_entity.getSTAMAC(), device_status_entity.getCHIPID())).setRssiHttpStatus(3);
                                            list_ConfigureDevice.get(getPositionOfUDPbyMAC(device_status_entity.getSTAMAC(), device_status_entity.getCHIPID())).setRssi(device_status_entity.getRssi());
                                            refreshListAdapter();
                                        }
                                    }
                                } catch (JSONException e) {
                                    list_ConfigureDevice.get(getPositionOfUDPbyIP(urlIP, port)).setRssiHttpStatus(4);
                                    // This handler already runs on the UI thread, so runOnUiThread
                                    // runs the toast at once.
                                    configTabsActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utility.showToast(configTabsActivity, getResources().getString(R.string.error_http_getstat_rssis));
                                        }
                                    });

                                    refreshListAdapter();
                                    logs.e("http Exception", e.getMessage());
                                }
                            }
                        });
                    }

                } catch (Exception ex) {
                    logs.e("TAG", "http Exception " + ex.getMessage());
                    try {
                        // Runs on the worker thread after a connection or read failure; the toast
                        // is posted to the UI thread.
                        list_ConfigureDevice.get(getPositionOfUDPbyIP(urlIP, port)).setRssiHttpStatus(4);
                        configTabsActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.showToast(configTabsActivity, getResources().getString(R.string.error_http_getstat_rssis));
                            }
                        });

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    refreshListAdapter();
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {
                        utils.printLog("Exception", e.toString());
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Asks a device for its software version over TCP on a worker thread. It tries to connect
     * twice with a 5-second timeout each and a 3-second read timeout, sends the query line and
     * reads one reply line of the form "*v<version>#". Success sets version status 3 and rechecks
     * the portal mismatch; any failure sets status 4 through setVersionFailed.
     */
    public void getVersionTCP(final String urlIP, final String port) {
        // Status 2 is set before the thread starts; the row for this IP and port must exist, or
        // the lookup throws.
        list_ConfigureDevice.get(getPositionOfUDPbyIP(urlIP, port)).setSwvStatus(2);
        refreshListAdapter();

        utils.printLog("TCP start", urlIP + " " + port);

        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    InetAddress serverAddr = InetAddress.getByName(urlIP);
                    Socket socket = null;
                    // Two attempts in all. The second failure throws into the outer catch, so the
                    // version is marked failed without any socket work.
                    for (int i = 1; i <= 2; i++) {
                        try {
                            utils.printLog("TCP", "C: Connecting..." + urlIP + " - " + i);
                            socket = new Socket();
                            socket.connect(new InetSocketAddress(serverAddr, Integer.parseInt(port)), 5000);
                            socket.setSoTimeout(3000);
                            logs.e("TCP", "Connection done " + urlIP);
                            break;
                        } catch (Exception e) {
                            logs.e("TCP", "attempt " + i + " failed " + urlIP);
                            if (i == 2) {
                                throw new Exception();
                            }
                        }
                    }
                    try {
                        String str = "*$V#";

                        OutputStream outputStream = socket.getOutputStream();
                        // The query is terminated with CRLF and encoded with the platform's
                        // default charset.
                        outputStream.write((str + "\r\n").getBytes());
                        outputStream.flush();

                        logs.e("TCP", "Sent " + urlIP);

                        BufferedReader in = new BufferedReader(new InputStreamReader(
                                socket.getInputStream()));

                        String inputLine = in.readLine();
                        logs.e("Version " + urlIP, "" + inputLine);

                        if (inputLine != null) {
                            // A reply shorter than two characters makes substring throw, which the
                            // catch turns into failure. For example "*v1.2#" yields "1.2", "*v#"
                            // yields an empty version, and "ok" is rejected as failed.
                            if (inputLine.substring(0, 2).equals("*v")
                                    && inputLine.substring(inputLine.length() - 1).equals("#")) {
                                String version_string = inputLine.substring(2, inputLine.length() - 1);

                                configTabsActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < list_ConfigureDevice.size(); i++) {

                                            // The row is found again on the UI thread by IP and
                                            // port, since sorting may have moved it after the
                                            // query began.
                                            if (list_ConfigureDevice.get(i).getIP().equals(urlIP)
                                                    && list_ConfigureDevice.get(i).getPORT().equals(port)) {
                                                list_ConfigureDevice.get(i).setSwvStatus(3);
                                                list_ConfigureDevice.get(i).setSWVERSION(version_string);

                                                for (int j = 0; j < list_portalDevice.size(); j++) {
                                                    if (list_portalDevice.get(j).getSTAMAC().equals(list_ConfigureDevice.get(i).getSTAMAC()) &&
                                                            list_portalDevice.get(j).getCHIPID().equals(list_ConfigureDevice.get(i).getCHIPID())) {
                                                        String jsonString1 = gson.toJson(list_ConfigureDevice.get(i));
                                                        String jsonString2 = gson.toJson(list_portalDevice.get(j));
                                                        if (checkDeviceDetailsMismatch(jsonString1, jsonString2)) {
                                                            list_ConfigureDevice.get(i).setDatamismatch(true);
                                                            utils.printLog("Json", "not equal");
                                                        } else {
                                                            list_ConfigureDevice.get(i).setDatamismatch(false);
                                                        }
                                                        break;
                                                    }
                                                }

                                                refreshListAdapter();
                                                break;
                                            }
                                        }
                                    }
                                });

                            } else {
                                // Called from the worker thread; setVersionFailed changes the row
                                // directly and the refresh is posted to the UI thread.
                                setVersionFailed(urlIP, port);
                                refreshListAdapter();
                            }
                        } else {
                            // A null line means the device closed the stream without replying;
                            // this is counted as a failure.
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        logs.e("TCP Disconnect", urlIP + " " + e.getMessage());
                        setVersionFailed(urlIP, port);
                        refreshListAdapter();
                    } finally {
                        try {
                            // The socket is never null here, because it is created before each
                            // connect and the loop either broke after a connect or threw past this
                            // block.
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    logs.e("TCP failed", urlIP + " " + e.getMessage());
                    setVersionFailed(urlIP, port);
                    refreshListAdapter();
                }
            }
        };
        thread.start();
    }

    /**
     * Returns the first row whose STAMAC and CHIPID both match, or -1; most callers index the list
     * with the result directly.
     */
    private int getPositionOfUDPbyMAC(String mac, String chipId) {
        int checkPosition = -1;
        for (int j = 0; j < list_ConfigureDevice.size(); j++) {
            if (list_ConfigureDevice.get(j).getSTAMAC().equals(mac)
                    && list_ConfigureDevice.get(j).getCHIPID().equals(chipId)) {
                checkPosition = j;
                break;
            }
        }

        return checkPosition;
    }

    /**
     * Returns the first row whose IP and PORT both match, or -1. It relies on each IP and port
     * pair belonging to a single row.
     */
    private int getPositionOfUDPbyIP(String ip, String port) {
        int checkPosition = -1;
        for (int j = 0; j < list_ConfigureDevice.size(); j++) {
            if (list_ConfigureDevice.get(j).getIP().equals(ip)
                    && list_ConfigureDevice.get(j).getPORT().equals(port)) {
                checkPosition = j;
                break;
            }
        }

        return checkPosition;
    }

    // A version query that failed marks its row, if the row is still in the list
    private void setVersionFailed(String ip, String port) {
        // A row that is gone gives -1 and is skipped; the method does not refresh, so callers
        // refresh after it.
        int position = getPositionOfUDPbyIP(ip, port);
        if (position >= 0) {
            list_ConfigureDevice.get(position).setSwvStatus(4);
        }
    }

    /**
     * The count covers every row, selected or not, and is set on each refresh.
     */
    public void updateListCounter() {
        String listCountTxt = "Available Devices: " + list_ConfigureDevice.size();
        txtAvailableDevices.setText(listCountTxt);
    }

    /**
     * Posts the refresh to the UI thread, so it can be called from worker threads; the counter
     * text is updated in the same step.
     */
    public void refreshListAdapter() {
        configTabsActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter_configuredDeviceList.notifyDataSetChanged();
                updateListCounter();
            }
        });
    }

    /**
     * One scan. The done flag is atomic because quit and the timeout path set it while the
     * background loop reads it.
     */
    private class udpTask extends AsyncTask<String, String, String> {

        private AtomicBoolean done = new AtomicBoolean(false);

        public udpTask() {

        }

        @Override
        protected void onPreExecute() {
            // Registration only requests the Wi-Fi network; the process is bound later, when
            // onAvailable fires, possibly after sending has begun.
            registerLollipopNetworkReceiver();
            // Starts from the portal list the activity last received, so replies can be marked
            // against it before any new portal request.
            list_portalDevice = configTabsActivity.list_portalDevice;

            adapter_configuredDeviceList.removeSelection();
            refreshListAdapter();

        }

        public void quit() {
            logs.e("UDP", "quite");
            done.set(true);
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // Start of the scan window; elapsed time is checked only when a receive times out.
                long startTime = System.currentTimeMillis();

                socket = new DatagramSocket(Local_Port);
                socket.setBroadcast(true);
                // The 2-second timeout wakes the loop between packets so it can check done and the
                // elapsed time.
                socket.setSoTimeout(2000);

                // The "$start$" marker is handled on the UI thread, where it opens the countdown
                // dialog.
                publishProgress(">>: ", "$start$");

                utils.printLog("UDP", "Sending...");

                //send udp packet to collect device's data on local ip
                mHandler_udp_interval.removeCallbacks(SendUDP_Interval);
                // removeCallbacks drops any repeat still pending from an earlier scan; the first
                // broadcast is posted with no delay.
                mHandler_udp_interval.postDelayed(SendUDP_Interval, 0);

                while (!done.get()) {
                    try {
                        // Receive device responses on the local network
                        byte[] recvBuf = new byte[15000];
                        DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
                        socket.receive(packet);
                        int[] intArray = new int[packet.getLength()];
                        for (int i = 0; i < packet.getLength(); i++) {
                            // Each byte is masked to 0..255 and used as one code point, so every
                            // byte becomes one character with the same value; for example byte
                            // 0xC3 becomes the character 195, and multi-byte UTF-8 text comes out
                            // as separate characters.
                            intArray[i] = recvBuf[i] & 255;
                        }

                        String strReceived = new String(intArray, 0, packet.getLength());
                        // progress[0] carries the sender's address and progress[1] the payload;
                        // only the payload is parsed.
                        publishProgress(">>" + packet.getAddress().getHostAddress() + ": ", strReceived);
                    } catch (SocketTimeoutException e) {
                        logs.e("Socket", "Timeout " + done);
                        long difference = System.currentTimeMillis() - startTime;
                        logs.e("Duration", difference + "");
                        // The limit is checked only on a timeout. If replies keep arriving less
                        // than 2 seconds apart, no timeout occurs and the loop goes on past 10
                        // seconds until the gaps grow.
                        if (difference >= (1000 * 10))
                        {
                            done.set(true);
                            socket.close();
                        }
                    }

                }

                // This second close after the timeout path has no further effect on a socket that
                // is already closed.
                socket.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (socket != null) {
                    socket.close();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            logs.e("UDP Received", progress[1]);
            if (progress[1].equals("$start$")) {
                changeTimeProgressDialogMSG("Scanning network devices...");
            } else {
                try {
                    // A payload that is not JSON, such as another copy of the request seen on this
                    // port, lands in the catch and is only logged.
                    JSONObject response = new JSONObject(progress[1]);
                    if (response.length() > 0) {
                        Gson gson = new Gson();
                        NetworkScan_device_status_Entity device_status_entity = gson.fromJson(response.toString(), NetworkScan_device_status_Entity.class);

                        //*Load Name,Location and description from session
                        String namekey = "ConfigDeviceName" + device_status_entity.getSTAMAC() + device_status_entity.getCHIPID();
                        String locationkey = "ConfigDeviceLocation" + device_status_entity.getSTAMAC() + device_status_entity.getCHIPID();
                        String descriptionkey = "ConfigDeviceDesc" + device_status_entity.getSTAMAC() + device_status_entity.getCHIPID();

                        String devicename = SessionManagement.getStringValue(configTabsActivity, namekey, null);
                        String devicelocation = SessionManagement.getStringValue(configTabsActivity, locationkey, null);
                        String devicedesc = SessionManagement.getStringValue(configTabsActivity, descriptionkey, null);

                        device_status_entity.setDevicename(devicename);
                        device_status_entity.setDevicelocation(devicelocation);
                        device_status_entity.setDevicedesc(devicedesc);

                        // Replies to the second broadcast or repeat replies are dropped here; only
                        // a new device starts an HTTP query and shows the send button.
                        if (!list_ConfigureDevice.contains(device_status_entity)) {
                            list_ConfigureDevice.add(device_status_entity);

                            btnSendToMyPortal.setVisibility(View.VISIBLE);
                            sendhttprequest(device_status_entity.getIP(), device_status_entity.getPORT());

                        }
                        // Sorting by STAMAC after every reply shifts positions, so the rest of the
                        // code finds rows by IP and port or by MAC and chip ID rather than by
                        // stored index.
                        Collections.sort(list_ConfigureDevice, new Comparator<NetworkScan_device_status_Entity>() {
                            public int compare(NetworkScan_device_status_Entity a, NetworkScan_device_status_Entity b) {
                                return a.getSTAMAC().compareTo(b.getSTAMAC());
                            }
                        });

                    }
                    refreshListAdapter();
                    isFirstScanDone = true;

                } catch (JSONException e) {

                    utils.printLog("TAG", "Json parsing error: " + e.getMessage());
                }
            }

        }

        @Override
        public void onPostExecute(String result) {
            // The dialog may already have been dismissed by its own countdown; this also unbinds
            // the process from Wi-Fi once the scan ends.
            dismisProgressDialog();
            unregisterNetworkReceiver();

            utils.printLog("async UDP", "onPostExecute");

            if (list_ConfigureDevice.size() > 0) {
                btnSendToMyPortal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a non-cancelable dialog and counts down for 11 seconds in 1-second ticks, closing it
     * when the timer finishes. The number shown is millisUntilFinished / 1100; for example 11000
     * ms gives 10 and 5500 ms gives 5.
     */
    public void changeTimeProgressDialogMSG(final String msg) {

        progressDialog = new ProgressDialog(configTabsActivity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg + "\n\nPlease wait for 20 sec...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        new CountDownTimer(11000, 1000) {

            public void onTick(long millisUntilFinished) {
                long Second = millisUntilFinished / 1100;
                progressDialog.setMessage(msg + "\n\nPlease wait for " + Second + " sec...");
            }

            public void onFinish() {
                dismisProgressDialog();
            }
        }.start();
    }

    public void dismisProgressDialog() {
        try {
            // Only the newest dialog is checked; errors from dismissing, for example after the
            // activity has gone, are printed and ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler's thread and does the sending on a new thread for each broadcast, since
     * Android blocks network I/O on the main thread.
     */
    public Runnable SendUDP_Interval = new Runnable() {
        // counter carries over between scans. From 1 the chain sends at 0 and 5 seconds, then at
        // the 10-second run finds 3 and resets to 1. A repeat cancelled by removeCallbacks leaves
        // the counter where it was, and a failed send resets it to 1 from the sending thread.
        int counter = 1;
        final long start = System.currentTimeMillis();

        public void run() {
            logs.e("UDP send", "Thread" + counter);
            if (counter <= 2) {
                new Thread() {
                    public void run() {
                        try {
                            // The request text is sent without a line terminator.
                            String SendPacketMessage = "MHgetStat";
                            byte[] sendData = SendPacketMessage.getBytes();
                            int PORT = 41410;
                            InetAddress EndPointAddress = utils.getBroadcastAddress();
                            if (EndPointAddress == null) {
                                // When utils finds no broadcast address, the system property is
                                // used if set, or else the limited broadcast address.
                                EndPointAddress = InetAddress.getByName(System.getProperty("mhp.scan.broadcast", "255.255.255.255"));
                            }
                            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, EndPointAddress, PORT);
                            // Sends on the scan task's socket; a null or closed socket throws into
                            // the catch, which resets the counter.
                            socket.send(sendPacket);
                            long millis = System.currentTimeMillis();
                            utils.printLog("UDP", "Sent " + millis + " " + sendData);
                        } catch (Exception e) {
                            counter = 1;
                            e.printStackTrace();
                        }
                    }
                }.start();
                counter = counter + 1;
                // Each run reschedules itself 5 seconds later until counter passes 2.
                mHandler_udp_interval.postDelayed(this, 5000);
            } else {
                counter = 1;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logs.e("OnActivity fragment", "Called");
        // Only a successful result for Reconfig_RequestCode clears the rows and starts a new scan;
        // other results leave the list as it is.
        if (requestCode == Reconfig_RequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                list_ConfigureDevice.clear();
                startNetworkScan();
            }
        }
    }
}
