/*
 * Shows a two-tab configuration screen and, once the user confirms a blocking dialog, syncs the
 * user's device list from a web portal and caches any firmware files that are not stored locally.
 * The sync call sends the session values read in onCreate. Its response replaces the public static
 * lists list_portalDevice and list_port, which code outside the activity can read, and saves each
 * device's name, location and description to preferences. Every sync response also starts the
 * firmware check. For each listed version that is missing, the check deletes files of superseded
 * versions from the Firmware cache folder and starts a DownloadFile task.
 */
package com.rentalix.mightyhomepro;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Entity.Firmware_Details;
import com.rentalix.mightyhomepro.Entity.ServerDeviceDetailsEntity;
import com.rentalix.mightyhomepro.fragment.NetworkScan_Fragment;
import com.rentalix.mightyhomepro.fragment.WifiSettingPageFragment;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.VolleyResponseListener;
import com.rentalix.mightyhomepro.utility.VolleyUtils;
import com.rentalix.mightyhomepro.utility.logs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigTabsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Every sync assigns new list objects here instead of clearing these, so a reference taken
     * before the sync keeps the old contents. list_port holds each device's PORT as an Integer, in
     * the same order as list_portalDevice.
     */
    public static ArrayList<ServerDeviceDetailsEntity> list_portalDevice = new ArrayList<>();
    public static ArrayList<Integer> list_port = new ArrayList<>();
    public ArrayList<Firmware_Details> list_firmware = new ArrayList<>();
    /**
     * Absolute path of the Firmware folder under the app cache directory. DownloadFile writes into
     * it and the firmware check lists and deletes files in it.
     */
    public String firmware_path;
    /**
     * Read from SessionManagement with a null default, so a missing entry is sent as null in both
     * portal requests.
     */
    String resp_key, uid, utypeid, secretKey;
    TextView txtDownloadPercentage;
    LinearLayout ll_downloading;
    Dialog dialog_portal_sync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_tabs);

        // The folder is created before any download so that FileOutputStream and listFiles have a
        // directory to work with.
        firmware_path = getCacheDir().toString() + "/Firmware";
        File file = new File(getCacheDir(), "Firmware");
        if (!file.exists()) {
            file.mkdirs();

        }

        resp_key = SessionManagement.getStringValue(ConfigTabsActivity.this, "key", null);
        uid = SessionManagement.getStringValue(ConfigTabsActivity.this, "uid", null);
        utypeid = SessionManagement.getStringValue(ConfigTabsActivity.this, "utypeid", null);
        secretKey = SessionManagement.getStringValue(ConfigTabsActivity.this, "User_SecretKey", null);
        // Init view components
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        actionBarsubtitleSetup(utils.getAppversionNameforTitlebar(this));

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        txtDownloadPercentage = findViewById(R.id.txtDownloadPercentage);
        ll_downloading = findViewById(R.id.ll_downloading);
        // Nothing is fetched until the user taps Save in this dialog.
        popup_sync_portal();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ConfigTabsActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The order of the addFragment calls sets the tab order: Device Config at index 0, Device Scan
     * at index 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new WifiSettingPageFragment(), "Device Config");

        adapter.addFragment(new NetworkScan_Fragment(), "Device Scan");
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds fragments and titles in two parallel lists, so index i of each belongs to the same
     * page. It has no notifyDataSetChanged call, so pages must be added before setAdapter.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public void CallApigetDevicesfromPortal() {
        // Fresh lists are assigned before the request, so a failed or empty response leaves both
        // lists empty.
        list_portalDevice = new ArrayList<>();
        list_port = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("key", resp_key);
        params.put("uid", uid);
        params.put("utypeid", utypeid);
        params.put("action", "showdevice");
        params.put("secretkey", secretKey);
        params.put("os", "a");
        utils.ServiceprintLog("tag", "getDevice params: " + params);

        VolleyUtils.makeVolleyRequest(getResources().getString(R.string.pb_sync_devices_from_portal), ConfigTabsActivity.this, true, ConfigTabsActivity.this, "https://portal.example/service/adddevice/", params, 2, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    utils.ServiceprintLog("tag", "get Device response: " + response);
                    // The firmware check starts for every response, with its progress dialog
                    // shown. This happens before the status is read, and even if the JSON then
                    // fails to parse.
                    CallApiCheckFirmwareversion(true);
                    JSONObject jobj = new JSONObject(response);
                    String message = jobj.optString("message");
                    // Only status 1 closes the sync dialog. Any other status shows the portal's
                    // message and leaves the dialog open, so the user can tap Save again or
                    // Cancel.
                    if (jobj.optInt("status") == 1) {
                        dialog_portal_sync.dismiss();
                        if (jobj.has("result")) {
                            JSONArray jarray = jobj.getJSONArray("result");
                            if (jarray != null && jarray.length() > 0) {

                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<ServerDeviceDetailsEntity>>() {
                                }.getType();
                                list_portalDevice = gson.fromJson(jarray.toString(), type);
                                for (int i = 0; i < list_portalDevice.size(); i++) {
                                    // Integer.valueOf throws on a non-numeric PORT. The catch
                                    // below then shows the network error, after the dialog was
                                    // already dismissed.
                                    list_port.add(Integer.valueOf(list_portalDevice.get(i).getPORT()));
                                    String devicename = "ConfigDeviceName";
                                    String devicelocation = "ConfigDeviceLocation";
                                    String devicedesc = "ConfigDeviceDesc";
                                    // Keys are the fixed prefix plus STAMAC plus CHIPID. For
                                    // example, STAMAC "A1B2" and CHIPID "77" give
                                    // "ConfigDeviceNameA1B277".
                                    devicename = devicename + list_portalDevice.get(i).getSTAMAC() + list_portalDevice.get(i).getCHIPID();
                                    devicelocation = devicelocation + list_portalDevice.get(i).getSTAMAC() + list_portalDevice.get(i).getCHIPID();
                                    devicedesc = devicedesc + list_portalDevice.get(i).getSTAMAC() + list_portalDevice.get(i).getCHIPID();
                                    // A null or empty portal value is skipped, so any value
                                    // already saved under that key is kept.
                                    if (list_portalDevice.get(i).getDevicename() != null && !list_portalDevice.get(i).getDevicename().equals("")) {
                                        SessionManagement.savePreferences(ConfigTabsActivity.this, devicename, list_portalDevice.get(i).getDevicename());
                                    }
                                    if (list_portalDevice.get(i).getDevicelocation() != null && !list_portalDevice.get(i).getDevicelocation().equals("")) {
                                        SessionManagement.savePreferences(ConfigTabsActivity.this, devicelocation, list_portalDevice.get(i).getDevicelocation());
                                    }
                                    if (list_portalDevice.get(i).getDevicedesc() != null && !list_portalDevice.get(i).getDevicedesc().equals("")) {
                                        SessionManagement.savePreferences(ConfigTabsActivity.this, devicedesc, list_portalDevice.get(i).getDevicedesc());
                                    }
                                }
                            }
                        }
                        utils.printLog("TAG", "Portal device Size " + list_portalDevice.size());
                    } else {
                        Utility.initErrorMessagePopupWindow(ConfigTabsActivity.this, message);
                    }
                } catch (Exception e) {
                    // Any parse or conversion failure is reported to the user as a network error,
                    // not as the portal message.
                    e.printStackTrace();
                    Utility.initErrorMessagePopupWindow(ConfigTabsActivity.this, getString(R.string.network_error));
                }
            }
        });
    }

    /* Async task to download the firmware from server */

    private class DownloadFile extends AsyncTask<String, Integer, String> {
        /**
         * Each task gets two arguments: the download URL first, then the final file name inside
         * firmware_path.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_downloading.setVisibility(View.VISIBLE);
            txtDownloadPercentage.setText("Downloading...");
        }

        @Override
        protected String doInBackground(String... strings) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(strings[0]);

                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // getContentLength returns -1 when the server sends no length. The percentage
                // update below is then skipped.
                logs.e("File size to download", "" + fileLength);
                // download the file
                input = new BufferedInputStream(url.openStream());
                // Bytes go to a temporary file with the same name for every task, and only the
                // rename below gives them the version file name. The firmware check treats a
                // version as cached once that name exists.
                File fileExternal = new File(firmware_path, strings[1]);
                File tempFile = new File(firmware_path, "Tempfile" + ".bin");
                publishProgress(0);
                output = new FileOutputStream(tempFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow an int. For example,
                        // 512000 of 1024000 bytes gives 50.
                        int progress = (int) (total * 100 / fileLength);
                        publishProgress(progress);
                    }
                    output.write(data, 0, count);
                }
                // Streams are flushed and closed before the length check, so tempFile.length()
                // counts every written byte. The finally block closes them again.
                output.flush();
                output.close();
                input.close();

                // only a complete download replaces the target file; a reply of unknown length is complete at its end
                if (fileLength < 0 || fileLength == tempFile.length()) {
                    tempFile.renameTo(fileExternal);
                }
            } catch (Exception e) {
                utils.ServiceprintLog("Download Error", e.getMessage());
                e.printStackTrace();
                // The error text becomes the task result. onPostExecute hides the progress panel
                // whether or not the download succeeded.
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // A 0 update makes the panel visible again, but the text is overwritten at once by
            // "Downloading 0%...".
            if (values[0] == 0) {
                ll_downloading.setVisibility(View.VISIBLE);
                txtDownloadPercentage.setText("Downloading...");
            }
            txtDownloadPercentage.setText("Downloading " + values[0] + "%...");
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ll_downloading.setVisibility(View.GONE);
            logs.e("file Downloaded", "onPostExecute");
        }
    }

    /**
     * showpDialog is passed to VolleyUtils as the show-progress flag, in the same position as true
     * in the sync request.
     */
    private void CallApiCheckFirmwareversion(boolean showpDialog) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", resp_key);
        params.put("uid", uid);
        params.put("utypeid", utypeid);
        params.put("secretkey", secretKey);
        params.put("action", "checkfirmwareupdate");
        utils.ServiceprintLog("Check for firmware update", params + "");
        VolleyUtils.makeVolleyRequest(getResources().getString(R.string.pb_checking_firmwareversions), ConfigTabsActivity.this, showpDialog, ConfigTabsActivity.this, "https://portal.example/service/firmwareupdate/index.php/", params, 2, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    utils.ServiceprintLog("tag", "Checkfor firmware: " + response);
                    JSONObject jobj = new JSONObject(response);

                    if (jobj.optInt("status") == 1) {

                        // getJSONArray throws if "firmware" is missing. That exception, like any
                        // other failure here, is only printed, and the user sees no message.
                        JSONArray jarray = jobj.getJSONArray("firmware");
                        if (jarray != null && jarray.length() > 0) {
                            String firmwareJson = jarray.toString();
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Firmware_Details>>() {
                            }.getType();
                            list_firmware = gson.fromJson(firmwareJson, type);
                            for (int i = 0; i < list_firmware.size(); i++) {
                                String url = list_firmware.get(i).getFile();
                                // The cached file name is the version plus ".bin". For example,
                                // version "2.1" is stored as "2.1.bin".
                                String filename = list_firmware.get(i).getVersion() + ".bin";
                                ArrayList<String> oldfiles = list_firmware.get(i).getOldversion();
                                File fileExternal = new File(firmware_path, filename);
                                // Cleanup runs only when the current version is not cached. Each
                                // cache file's name, cut at its last dot ("2.0.bin" becomes
                                // "2.0"), is looked up in that entry's oldversion list.
                                if (!fileExternal.exists()) {
                                    // remove cached files of superseded versions
                                    for (File f : new File(firmware_path).listFiles()) {
                                        String version = f.getName().substring(0, (f.getName().lastIndexOf(".")));
                                        if (oldfiles.contains(version)) {
                                            f.delete();
                                        }
                                    }
                                    utils.ServiceprintLog("File", "not Exist downloading ---------------------");
                                    DownloadFile df = new DownloadFile();
                                    // The relative path from the response is appended to the
                                    // portal base URL. AsyncTask.execute uses the default serial
                                    // executor, so the downloads for several entries run one after
                                    // another.
                                    df.execute("https://portal.example/" + url, filename);
                                } else {
                                    logs.e("File size E", "" + fileExternal.length());
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The dialog is not cancelable, so back and outside taps do nothing. Only Cancel, which also
     * closes the activity, or a status-1 sync response dismisses it.
     */
    private void popup_sync_portal() {
        dialog_portal_sync = new Dialog(ConfigTabsActivity.this);
        dialog_portal_sync.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_portal_sync.setContentView(R.layout.popup_sync_portaldevice);
        dialog_portal_sync.setCancelable(false);

        TextView txtTitle = dialog_portal_sync.findViewById(R.id.txtTitle);
        TextView txtCancel = dialog_portal_sync.findViewById(R.id.txtCancel);
        Button btnSave = dialog_portal_sync.findViewById(R.id.btnSave);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_portal_sync.dismiss();
                ConfigTabsActivity.this.finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a new request, and the dialog stays open until a response with
                // status 1 arrives.
                ConfigTabsActivity.this.CallApigetDevicesfromPortal();
            }
        });
        dialog_portal_sync.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exceptions such as a missing action bar from requireNonNull are printed, not thrown.
     */
    private void actionBarsubtitleSetup(String subtitle) {
        try {
            Objects.requireNonNull(getSupportActionBar()).setSubtitle(subtitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
