package com.rentalix.mightyhomepro;

import android.app.Dialog;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Adapter.DeviceWiFiScan_http_query_Adapter;
import com.rentalix.mightyhomepro.Entity.DeviceScanNetworks_http;
import com.rentalix.mightyhomepro.Entity.server_details;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Utility;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Sets a board's Wi-Fi (SSID picked from the networks the board sees, and password) and the hardware broker it
 * reports to, over the board's HTTP: GET /scanNetworks lists the networks, GET /setStat takes the new values.
 */
public class Config_MH_Device_Activity extends AppCompatActivity {
    public EditText edtSSID;
    public Dialog dialog_scan_network_http;
    EditText edtPassword;
    String deviceIP;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_mh_device);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // a scanned board is reached at its LAN address; a new one on its own access point, where it is the gateway
        if (getIntent().getBooleanExtra("isReconfig", false)) {
            deviceIP = getIntent().getStringExtra("TCP_IP");
        } else {
            DhcpInfo dhcp = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getDhcpInfo();
            deviceIP = Formatter.formatIpAddress(dhcp == null ? 0 : dhcp.gateway);
        }
        getSupportActionBar().setSubtitle(deviceIP);

        edtSSID = findViewById(R.id.edtSSID);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnScanNetworks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanNetworks();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendConfiguration();
            }
        });
    }

    private void scanNetworks() {
        Utility.showProgressDialoug(this, getString(R.string.pb_scanning_networks));
        send("http://" + deviceIP + "/scanNetworks", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.hideProgressDialoug();
                ArrayList<DeviceScanNetworks_http> networks = new Gson().fromJson(response, new TypeToken<ArrayList<DeviceScanNetworks_http>>() {
                }.getType());
                popup_scan_network_http(networks);
            }
        });
    }

    private void popup_scan_network_http(ArrayList<DeviceScanNetworks_http> networks) {
        dialog_scan_network_http = new Dialog(this);
        dialog_scan_network_http.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_scan_network_http.setContentView(R.layout.popup_scan_network_http);
        RecyclerView recyclerView = dialog_scan_network_http.findViewById(R.id.recyleview_networks);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DeviceWiFiScan_http_query_Adapter(networks, this));
        dialog_scan_network_http.show();
    }

    private void sendConfiguration() {
        Uri.Builder url = Uri.parse("http://" + deviceIP + "/setStat").buildUpon()
                .appendQueryParameter("STASSID", edtSSID.getText().toString())
                .appendQueryParameter("STAPASS", edtPassword.getText().toString());
        String hardwareServer = SessionManagement.getStringValue(this, "Entity_HardwareserverDetails", null);
        if (hardwareServer != null) {
            server_details broker = new Gson().fromJson(hardwareServer, server_details.class);
            url.appendQueryParameter("BROKER", broker.getBroker())
                    .appendQueryParameter("BROKERPORT", broker.getPort())
                    .appendQueryParameter("MQU", broker.getUsername())
                    .appendQueryParameter("MQP", broker.getPassword());
        }
        Utility.showProgressDialoug(this, getString(R.string.pb_configuring_device));
        send(url.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.hideProgressDialoug();
                Utility.showToast(getApplicationContext(), getString(R.string.device_configured, edtSSID.getText().toString()));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void send(String url, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialoug();
                Utility.initErrorMessagePopupWindow(Config_MH_Device_Activity.this, getString(R.string.error_device_unreachable));
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
