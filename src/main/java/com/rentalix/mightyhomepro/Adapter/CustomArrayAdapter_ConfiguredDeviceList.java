/*
 * Shows scanned devices in a list with their state and a selection checkbox, and runs a firmware
 * update for one device. For each row, getView reads the entity's HTTP, software-version and RSSI
 * status codes and picks the text, icons, enabled state and retry actions from them. When a
 * device's firmware appears in a Firmware_Details old-version entry from the activity, the
 * firmware line becomes a link to popup_OTA. From there CallApiUpdatePath asks the device for an
 * upload path and hardwareUpdate_Task decrypts the stored .bin file and uploads it. Update
 * progress goes to the dialog widgets held in fields, and success ends with a 30-second countdown
 * and a new network scan.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Base64;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rentalix.mightyhomepro.ConfigTabsActivity;
import com.rentalix.mightyhomepro.Config_MH_Device_Activity;
import com.rentalix.mightyhomepro.Entity.Firmware_Details;
import com.rentalix.mightyhomepro.Entity.NetworkScan_device_status_Entity;
import com.rentalix.mightyhomepro.OTA_Update.HttpFileUpload;
import com.rentalix.mightyhomepro.OTA_Update.Mac;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.fragment.NetworkScan_Fragment;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Adapter over the device list; rows react to status codes on each entity (2 in progress, 3 done,
 * 4 failed) and send retries back to the owning NetworkScan_Fragment.
 */
public class CustomArrayAdapter_ConfiguredDeviceList extends ArrayAdapter<NetworkScan_device_status_Entity> {
    /**
     * The same list object is handed to the ArrayAdapter constructor, so add and remove here
     * change the data the adapter counts and shows.
     */
    private ArrayList<NetworkScan_device_status_Entity> list;
    private Context context;
    /**
     * Row selection keyed by list position; only selected positions are stored, since selectView
     * deletes a key instead of storing false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private NetworkScan_Fragment networkScan_fragment;
    /**
     * SERVER_URL is set in CallApiUpdatePath and read again inside its response callback; OTA_URL
     * is set there and read by hardwareUpdate_Task in the background.
     */
    private String SERVER_URL, OTA_URL;
    /**
     * Created on the first update request and then reused for later requests.
     */
    private RequestQueue queue;


    /**
     * The constructor casts the context to this type, so the adapter needs a ConfigTabsActivity;
     * it supplies list_firmware and firmware_path.
     */
    private ConfigTabsActivity activity;
    public HttpFileUpload httpFileUpload;
    /**
     * Widgets of the most recent OTA dialog; popup_OTA replaces them each time it opens, so the
     * request callbacks and the upload task always update the latest dialog.
     */
    private TextView txt_Update_Status;
    private Dialog dialog_OTA;
    private Button txtUpdate_cancel, btn_Update;
    private ProgressBar pb_OTA_Update;
    /**
     * HTML added after the firmware version to make the row text read as a red underlined link
     * when an update is available.
     */
    private String strUpdate = "<font color='red'><u>Update</u></font>";
    /**
     * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
     * calls.
     */
    private class ViewHolder {
        TextView txtSTAMAC, txtHostname, txtIPPORT, txtFirmwareVersion, txtRouterDetails,
         txtRegisteredStatus, txtDataMismatch, txtAddStatus, txtDeviceName, txtDeviceLocation, txtDeviceDesc,
         txthttpStatus, txtswvStatus, txtRSSI;
        CheckBox chkDeviceSelection;
        Button btnReconfig;
        ImageView imagehttpRetry, imageswvRetry, imgRSSI, imgRSSI_refresh;
        ProgressBar pb_http, pb_swv, pb_rssi;
        RelativeLayout rv_item,rv_rssi;
        ImageView imagesFirmwareversionStatus;
    }


    /**
     * Any context other than a ConfigTabsActivity makes the cast below throw ClassCastException.
     */
    public CustomArrayAdapter_ConfiguredDeviceList(Activity context, int resource, ArrayList<NetworkScan_device_status_Entity> list, NetworkScan_Fragment networkScan_fragment) {
        super(context, resource, list);

        this.list = list;
        mSelectedItemsIds = new SparseBooleanArray();
        this.networkScan_fragment = networkScan_fragment;
        this.context = context;

        activity= (ConfigTabsActivity) context;
        // One progress dialog, made once and reused by changeProgressDialogMSG and
        // dismisProgressDialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
    }


 ProgressDialog progressDialog;


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        // No row to reuse: inflate the layout and cache its views in a new holder stored as the
        // tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_configured_devicelist, null);
            //getting views of all items
            holder = new ViewHolder();
             holder.rv_item = view.findViewById(R.id.rv_item);

            holder.txtHostname = view
                    .findViewById(R.id.txtHostname);
            holder.txtIPPORT = view.findViewById(R.id.txtIPPORT);
            holder.txtFirmwareVersion = view
                    .findViewById(R.id.txtFirmwareVersion);
            holder.imagesFirmwareversionStatus=view.findViewById(R.id.imagesFirmwareversionStatus);
            holder.txtSTAMAC = view.findViewById(R.id.txtStaMAC);
            holder.txtRegisteredStatus = view
                    .findViewById(R.id.txtRegisteredStatus);
            holder.txtDataMismatch = view
                    .findViewById(R.id.txtDataMismatch);

            holder.txtDeviceName = view
                    .findViewById(R.id.txtDeviceName);
            holder.txtAddStatus = view
                    .findViewById(R.id.txtAddStatus);
            holder.txtDeviceLocation = view
                    .findViewById(R.id.txtDeviceLocation);
            holder.txtDeviceDesc = view
                    .findViewById(R.id.txtDeviceDesc);

            holder.chkDeviceSelection = view
                    .findViewById(R.id.chkDeviceSelection);
            holder.txtRouterDetails = view
                    .findViewById(R.id.txtRouterDetails);
            holder.btnReconfig = view
                    .findViewById(R.id.btnReconfig);

            holder.txthttpStatus = view
                    .findViewById(R.id.txthttpStatus);
            holder.imagehttpRetry = view
                    .findViewById(R.id.imagehttpRetry);
            holder.pb_http = view
                    .findViewById(R.id.pb_http);

            holder.txtswvStatus = view
                    .findViewById(R.id.txtSWVStatus);
            holder.imageswvRetry = view
                    .findViewById(R.id.imageswvRetry);
            holder.pb_swv = view
                    .findViewById(R.id.pb_swv);

            holder.rv_rssi = view.findViewById(R.id.rv_rssi);
            holder.imgRSSI = view
                    .findViewById(R.id.imgRSSI);
            holder.txtRSSI = view
                    .findViewById(R.id.txtRSSI);
            holder.imgRSSI_refresh=view.findViewById(R.id.imgRSSI_refresh);
            holder.pb_rssi = view
                    .findViewById(R.id.pb_rssi);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Shows the stored selection; positions not in the array read as false.
        holder.chkDeviceSelection.setChecked(mSelectedItemsIds.get(position));

        // The checkbox, a tap on the row and a long press on the row all flip the same selection
        // entry.
        holder.chkDeviceSelection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleSelection(position);
            }
        });

        holder.rv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position);
            }
        });

        holder.rv_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleSelection(position);
                return true;
            }
        });

        // Started through the fragment, so the result with Reconfig_RequestCode returns to the
        // fragment, along with the device IP and a reconfigure flag.
        holder.btnReconfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Config_MH_Device_Activity.class);
                intent.putExtra("isReconfig", true);
                intent.putExtra("TCP_IP", list.get(position).getIP());
                networkScan_fragment.startActivityForResult(intent, NetworkScan_Fragment.Reconfig_RequestCode);
            }
        });

        // The icon is also shown with a done image in state 3, but only the failed state 4 sends a
        // new HTTP request.
        holder.imagehttpRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).getHttpStatus() == 4)
                    networkScan_fragment.sendhttprequest(list.get(position).getIP(),
                            list.get(position).getPORT());
            }
        });

        holder.imageswvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the HTTP retry: the version is requested again over TCP only
                // after a failure (state 4).
                if (list.get(position).getSwvStatus() == 4)
                    networkScan_fragment.getVersionTCP(list.get(position).getIP(),
                            list.get(position).getPORT());
            }
        });

        holder.rv_rssi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests a new RSSI reading unless one is already pending (status 2).
                if(list.get(position).getRssiHttpStatus()!=2)  networkScan_fragment.sendhttprequestForRssi(list.get(position).getIP(),
                        list.get(position).getPORT());
            }
        });

        String devicename = list.get(position).getDevicename();
        String devicelocation = list.get(position).getDevicelocation();
        String devicedesc = list.get(position).getDevicedesc();

        // Null or empty name, location or description is shown as "n/a".
        holder.txtDeviceName.setText((devicename != null && !devicename.equals("")) ? list.get(position).getDevicename() : "n/a");
        holder.txtDeviceLocation.setText((devicelocation != null && !devicelocation.equals("")) ? list.get(position).getDevicelocation() : "n/a");
        holder.txtDeviceDesc.setText((devicedesc != null && !devicedesc.equals("")) ? list.get(position).getDevicedesc() : "n/a");

        //http data status
        if (list.get(position).getHttpStatus() == 2) {
            holder.txthttpStatus.setTextColor(context.getResources().getColor(R.color.black));
            holder.txthttpStatus.setText("Getting device information...");
            holder.imagehttpRetry.setVisibility(View.GONE);
            holder.pb_http.setVisibility(View.VISIBLE);
            holder.rv_rssi.setVisibility(View.GONE);
        } else if (list.get(position).getHttpStatus() == 4) {
            holder.txthttpStatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.txthttpStatus.setText("Try again to get device information");
            holder.imagehttpRetry.setVisibility(View.VISIBLE);
            holder.imagehttpRetry.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_refresh_color));
            holder.pb_http.setVisibility(View.GONE);
            holder.rv_rssi.setVisibility(View.GONE);
        } else if (list.get(position).getHttpStatus() == 3) {
            holder.txthttpStatus.setTextColor(context.getResources().getColor(R.color.black));
            holder.txthttpStatus.setText("All data received");
            holder.imagehttpRetry.setVisibility(View.VISIBLE);
            holder.imagehttpRetry.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done_black_24dp));
            holder.pb_http.setVisibility(View.GONE);
            holder.rv_rssi.setVisibility(View.VISIBLE);
            holder.imgRSSI_refresh.setVisibility(View.VISIBLE);

            // An RSSI of 0 counts as no reading and shows "NA" with no bars.
            if(list.get(position).getRssi() ==0)
            {
                holder.imgRSSI.setVisibility(View.GONE);
                holder.txtRSSI.setText("Signal strength: NA");
                holder.txtRSSI.setTextColor(Color.DKGRAY);

            }
            else {
                holder.imgRSSI.setVisibility(View.VISIBLE);
                // Bands in dBm: below -70 Poor, -70 up to below -60 Low, -60 up to below -50
                // Medium, -50 and above High. For example, -65 fails the first test and passes the
                // second, so the row reads "Low [-65 dBm]" with the two-bar icon.
                if (list.get(position).getRssi() < -70) {
                    holder.imgRSSI.setImageResource(R.drawable.ic_signal_wifi_1_bar_black_24dp);
                    holder.txtRSSI.setText("Poor");
                    holder.txtRSSI.setTextColor(Color.RED);
                } else if (list.get(position).getRssi() < -60 && list.get(position).getRssi() >= -70) {
                    holder.imgRSSI.setImageResource(R.drawable.ic_signal_wifi_2_bar_black_24dp);
                    holder.txtRSSI.setText("Low");
                    holder.txtRSSI.setTextColor(Color.DKGRAY);
                } else if (list.get(position).getRssi() < -50 && list.get(position).getRssi() >= -60) {
                    holder.imgRSSI.setImageResource(R.drawable.ic_signal_wifi_3_bar_black_24dp);
                    holder.txtRSSI.setText("Medium");
                    holder.txtRSSI.setTextColor(Color.DKGRAY);
                } else if (list.get(position).getRssi() >= -50) {
                    holder.imgRSSI.setImageResource(R.drawable.ic_signal_wifi_4_bar_black_24dp);
                    holder.txtRSSI.setText("High");
                    holder.txtRSSI.setTextColor(Color.DKGRAY);
                }
                // The dBm value is appended to whichever band label was set above.
                holder.txtRSSI.append(" [" + list.get(position).getRssi() + " dBm]");

                // A pending RSSI request (2) or a failed one (4) overwrites the band text; the row
                // is disabled while pending so the click listener cannot send a second request.
                if(list.get(position).getRssiHttpStatus()==2)
                {
                    holder.rv_rssi.setEnabled(false);
                    holder.imgRSSI_refresh.setVisibility(View.GONE);
                    holder.pb_rssi.setVisibility(View.VISIBLE);
                    holder.imgRSSI.setVisibility(View.GONE);

                    holder.txtRSSI.setTextColor(Color.DKGRAY);
                    holder.txtRSSI.setText(" Please wait...");
                }
                else if(list.get(position).getRssiHttpStatus()==4)
                {
                    holder.rv_rssi.setEnabled(true);
                    holder.imgRSSI_refresh.setVisibility(View.VISIBLE);
                    holder.pb_rssi.setVisibility(View.GONE);
                    holder.imgRSSI.setVisibility(View.GONE);

                    holder.txtRSSI.setTextColor(Color.RED);
                    holder.txtRSSI.setText(" Try Again! ");
                }
                else
                {
                    holder.rv_rssi.setEnabled(true);
                    holder.imgRSSI_refresh.setVisibility(View.VISIBLE);
                    holder.pb_rssi.setVisibility(View.GONE);

                }
            }



        }

        //sw version status
        if (list.get(position).getSwvStatus() == 1) {
            holder.txtswvStatus.setTextColor(context.getResources().getColor(R.color.black));
            holder.txtswvStatus.setText("S/W Version: N/A");
            holder.imageswvRetry.setVisibility(View.GONE);
            holder.pb_swv.setVisibility(View.GONE);
        } else if (list.get(position).getSwvStatus() == 2) {
            holder.txtswvStatus.setTextColor(context.getResources().getColor(R.color.black));
            holder.txtswvStatus.setText("Getting software version...");
            holder.imageswvRetry.setVisibility(View.GONE);
            holder.pb_swv.setVisibility(View.VISIBLE);
        } else if (list.get(position).getSwvStatus() == 4) {
            holder.txtswvStatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.txtswvStatus.setText("Try again to get software version");
            holder.imageswvRetry.setVisibility(View.VISIBLE);
            holder.imageswvRetry.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_refresh_color));
            holder.pb_swv.setVisibility(View.GONE);
        } else if (list.get(position).getSwvStatus() == 3) {
            holder.txtswvStatus.setTextColor(context.getResources().getColor(R.color.black));
            String swvVersion=list.get(position).getSWVERSION() != null ? list.get(position).getSWVERSION() : "N/A";
            holder.txtswvStatus.setText("S/W Version: "+swvVersion);
            holder.imageswvRetry.setVisibility(View.VISIBLE);
            holder.imageswvRetry.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done_black_24dp));
            holder.pb_swv.setVisibility(View.GONE);
        } else if (list.get(position).getSwvStatus() == 5) {
            holder.txtswvStatus.setTextColor(context.getResources().getColor(R.color.black));
            holder.txtswvStatus.setText("S/W Version: N/A");
            holder.imageswvRetry.setVisibility(View.GONE);
            holder.pb_swv.setVisibility(View.GONE);
        }


        //if both http data and sw version is received
        if (list.get(position).getHttpStatus() == 3 && list.get(position).getSwvStatus() == 3) {
            holder.btnReconfig.setEnabled(true);
            holder.rv_item.setBackgroundColor(Color.TRANSPARENT);

            // A device that is already added with matching data is shown checked and locked. This
            // sets the checkbox only and does not add the position to mSelectedItemsIds.
            if (list.get(position).isAlreadyAdded()) {
                holder.txtRegisteredStatus.setVisibility(View.VISIBLE);
                holder.txtAddStatus.setVisibility(View.GONE);
                // Already added but with mismatched data: the row stays selectable so it can be
                // added again.
                if (list.get(position).isDatamismatch) {
                    holder.txtDataMismatch.setVisibility(View.VISIBLE);

                    holder.chkDeviceSelection.setEnabled(true);
                    holder.rv_item.setEnabled(true);
                } else {
                    holder.txtDataMismatch.setVisibility(View.GONE);
                    holder.chkDeviceSelection.setChecked(true);
                    holder.chkDeviceSelection.setEnabled(false);
                    holder.rv_item.setEnabled(false);
                }
            } else {
                holder.txtRegisteredStatus.setVisibility(View.GONE);
                holder.txtDataMismatch.setVisibility(View.GONE);
                holder.chkDeviceSelection.setEnabled(true);
                holder.rv_item.setEnabled(true);

                // Not yet added: the message from a previous failed add is shown if there is one.
                if (list.get(position).isAddFailed()) {
                    holder.txtAddStatus.setVisibility(View.VISIBLE);
                    holder.txtAddStatus.setText(list.get(position).getAddfailedMsg());
                } else {
                    holder.txtAddStatus.setVisibility(View.GONE);
                }
            }
        } else {
            holder.txtRegisteredStatus.setVisibility(View.GONE);
            holder.txtDataMismatch.setVisibility(View.GONE);
            holder.chkDeviceSelection.setEnabled(false);
            holder.btnReconfig.setEnabled(false);
            holder.rv_item.setEnabled(false);
            holder.rv_item.setBackgroundColor(context.getResources().getColor(R.color.trans_black3));
        }


        holder.txtHostname.setText(list.get(position).getHOSTNAME());
        holder.txtIPPORT.setText(list.get(position).getIP() + ":" + list.get(position).getPORT());
        holder.txtFirmwareVersion.setText("Firmware Version: " + list.get(position).getFIRMWARE());
        holder.txtSTAMAC.setText(list.get(position).getSTAMAC() + " (" + list.get(position).getCHIPID() + ")");

        holder.txtRouterDetails.setText(list.get(position).getSTASSID() + " (" + list.get(position).getRMAC() + ")");
        // Set only when the device firmware appears in an entry's old-version data, which means an
        // update is offered.
        boolean isFirmwareFound=false;


        // Walks list_firmware in order and stops at the first entry that decides the case. If an
        // entry's version equals the device firmware, the status icon is shown and no update is
        // offered. Otherwise, if its old version data contains the device firmware, that entry is
        // stored on the device and an update is offered. For example, with entries of versions
        // "2.0" and "3.0", a device on "3.0" that is listed as old in the "2.0" entry gets the
        // "2.0" entry, because the scan stops there.
        if(activity.list_firmware!=null)
        {
            for(int i=0;i<activity.list_firmware.size();i++)
            {
                Firmware_Details firmware_details=activity.list_firmware.get(i);
                if(firmware_details!=null)
                {
                    if(firmware_details.getVersion().equals(list.get(position).getFIRMWARE()))
                    {
                        isFirmwareFound=false;
                        holder.imagesFirmwareversionStatus.setVisibility(View.VISIBLE);
                        break;
                    }
                    else
                    {
                        holder.imagesFirmwareversionStatus.setVisibility(View.GONE);
                        if(firmware_details.getOldversion().contains(list.get(position).getFIRMWARE() ))
                        {
                            isFirmwareFound=true;
                            // Stored on the entity so the click listener and popup_OTA can reach
                            // the target version after getView has returned.
                            list.get(position).setFirmware_details(firmware_details);
                            break;
                        }
                    }
                }
            }
        }

        if(isFirmwareFound)
        {
            holder.imagesFirmwareversionStatus.setVisibility(View.GONE);
            holder.txtFirmwareVersion.setClickable(true);
            // The version text plus the red Update link, parsed from HTML into a spannable.
            String text = "Firmware Version: "+list.get(position).getFIRMWARE()+" "+strUpdate;
            holder.txtFirmwareVersion.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
        }else holder.txtFirmwareVersion.setClickable(false);

        // The listener is always set, but it opens the update dialog only for a device that a
        // firmware entry was attached to during some binding.
        holder.txtFirmwareVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.get(position).getFirmware_details()!=null)
                popup_OTA(position);
            }
        });

        return view;

    }

    @Override
    public void add(NetworkScan_device_status_Entity object) {
        list.add(object);
        notifyDataSetChanged();
    }

    @Override
    public void remove(NetworkScan_device_status_Entity object) {
        list.remove(object);
        notifyDataSetChanged();
    }


    /**
     * Flips the stored selection for the position; selectView stores or deletes the entry and
     * redraws the list.
     */
    private void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


    /**
     * Clears every selection by swapping in a new array; getSelectedIds callers then see the new
     * one.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    private void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }


    /**
     * Returns the live array, not a copy; a later removeSelection replaces it, and an array
     * obtained earlier keeps the old entries.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }



    /**
     * Builds a new update dialog for the device at pos. It needs getFirmware_details on that
     * device to be non-null. The Ok label marks the case where nothing can be uploaded.
     */
    private void popup_OTA(final int pos) {
        dialog_OTA = new Dialog(activity);
        dialog_OTA.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_OTA.setContentView(R.layout.popup_ota_update);
        dialog_OTA.setCancelable(false);

        TextView txtTitle = dialog_OTA.findViewById(R.id.txtTitle);
        txt_Update_Status = dialog_OTA.findViewById(R.id.txt_Update_Status);
        pb_OTA_Update = dialog_OTA.findViewById(R.id.pb_OTA_Update);

        txtUpdate_cancel = dialog_OTA.findViewById(R.id.txtCancel);
        btn_Update = dialog_OTA.findViewById(R.id.txtSave);


        TextView txtHardwareVersion = dialog_OTA.findViewById(R.id.txtHardwareVersion);
        TextView txtAvailableVersion = dialog_OTA.findViewById(R.id.txtAvailableVersion);

        txtTitle.setText(list.get(pos).getHOSTNAME());
        txtHardwareVersion.setText("Current Version:\n" + list.get(pos).getFIRMWARE());
        txtAvailableVersion.setText("New Available Version:\n" + list.get(pos).getFirmware_details().getVersion());

        // The firmware is looked up as "<version>.bin" under the activity's firmware_path. Without
        // that file the dialog only offers Ok.
        File file=new File(activity.firmware_path,list.get(pos).getFirmware_details().getVersion()+".bin");
        if(!file.exists())
        {
            txt_Update_Status.setVisibility(View.VISIBLE);
            txt_Update_Status.setTextColor(Color.RED);
            txt_Update_Status.setText("File not downloaded! Please sync data and try again!");
            btn_Update.setText("Ok");
        }

        // Checked after the file test, so when the device already runs the target version this
        // message replaces the missing-file one.
        if(list.get(pos).getFIRMWARE().equals(list.get(pos).getFirmware_details().getVersion()))
        {
            txt_Update_Status.setVisibility(View.VISIBLE);
            txt_Update_Status.setTextColor(Color.BLACK);
            txt_Update_Status.setText("firmware is up to date");
            btn_Update.setText("Ok");
        }

        txtUpdate_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_OTA.dismiss();
            }
        });

        btn_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label decides the action: Ok only closes the dialog, and any other label
                // starts the update when the phone is on Wi-Fi.
                if (btn_Update.getText().equals("Ok"))
                    dialog_OTA.dismiss();
                else
                    if (utils.isConnectedToWiFi(activity)) {
                   // The fragment's network receiver is registered before the request goes to the
                   // device.
                   networkScan_fragment.registerLollipopNetworkReceiver();
                   CallApiUpdatePath(pos);
                   } else {
                   Utility.showToast(activity, context.getResources().getString(R.string.alert_http_error_for_any_wifi));

                   }
            }
        });

        dialog_OTA.show();
    }

    /**
     * First step of the update: a GET to the device for its upload path. The dialog is locked
     * until the request either starts the upload task or fails.
     */
    private void CallApiUpdatePath(final int pos) {
        // Device base address, kept in a field because the response callback builds OTA_URL from
        // it.
        SERVER_URL = "http://" + list.get(pos).getIP() + "/";

        try {
            pb_OTA_Update.setVisibility(View.VISIBLE);
            txt_Update_Status.setVisibility(View.VISIBLE);
            txt_Update_Status.setTextColor(Color.BLACK);
            txt_Update_Status.setText("Please wait...");
            // Both buttons stay disabled until an error below, or a later task message, enables
            // them again.
            btn_Update.setEnabled(false);
            txtUpdate_cancel.setEnabled(false);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, SERVER_URL + "u/p/d/a/t/e",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // the device answers with an obfuscated upload path
                                OTA_URL = SERVER_URL + Mac.encryptMac(Mac.deJumble(Mac.decryptMac(response)));
                                // OTA_URL is written before the task starts; the task reads it in
                                // the background when it builds the uploader.
                                new hardwareUpdate_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list.get(pos).getFirmware_details());
                            } catch (Exception e) {
                                e.printStackTrace();
                                txt_Update_Status.setTextColor(Color.RED);
                                txt_Update_Status.setText("Failed to Update! Path Not Found!");
                                pb_OTA_Update.setVisibility(View.GONE);
                                btn_Update.setEnabled(true);
                                txtUpdate_cancel.setEnabled(true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    txt_Update_Status.setTextColor(Color.RED);
                    txt_Update_Status.setText("Failed to Update! Path Not Found!");
                    txt_Update_Status.setVisibility(View.VISIBLE);
                    pb_OTA_Update.setVisibility(View.GONE);
                    btn_Update.setEnabled(true);
                    txtUpdate_cancel.setEnabled(true);
                }
            });
            // Waits 5000 ms per attempt and makes 1 retry, with a backoff multiplier of 1 so the
            // second wait is also 5000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
            if (queue == null) {
                queue = Volley.newRequestQueue(activity);
            }
            queue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads the decrypted firmware off the UI thread; HttpFileUpload's text messages are passed
     * through publishProgress to onProgressUpdate, which updates the dialog on the UI thread.
     */
    public class hardwareUpdate_Task extends AsyncTask<Firmware_Details, String, HttpFileUpload> {
        @Override
        protected HttpFileUpload doInBackground(Firmware_Details... params) {
            httpFileUpload = new HttpFileUpload(new HttpFileUpload.OnMessageReceived() {
                @Override
                public void messageReceived(String message) {
                    publishProgress(message);

                }
            }, OTA_URL, "my file title", "my file description");
            try {


                File file=new File(activity.firmware_path, params[0].getVersion()+".bin");
                logs.e("File size E",""+file.length());
                // The buffer size comes from the file length cast to int.
                byte[] bytesArray = new byte[(int) file.length()];
                logs.e("File size E",""+bytesArray.length);

                FileInputStream fis = new FileInputStream(file);

                fis.read(bytesArray); //read file into bytes[]
                fis.close();
                byte[] decode=      decrypt(key,iv,bytesArray);

                logs.e("File Size decoded",""+decode.length);
                InputStream is = new ByteArrayInputStream(decode);
                httpFileUpload.Send_Now(is);

            } catch (Exception e) {
                e.printStackTrace();
                publishProgress("Update Failed");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            logs.d("Async", values[0]);

            //start
            if (values[0].equals("Start")) {
                pb_OTA_Update.setVisibility(View.VISIBLE);
                txt_Update_Status.setVisibility(View.VISIBLE);
                txt_Update_Status.setTextColor(Color.BLACK);
                txt_Update_Status.setText("Uploading...");
                btn_Update.setEnabled(false);
                txtUpdate_cancel.setEnabled(false);
            }

            //progress
            else if (values[0].length() > 9 && values[0].substring(0, 9).equals("Uploading")) {
                txt_Update_Status.setText(values[0]);
            }

            //success
            else if (values[0].equals("Update Success")) {
                pb_OTA_Update.setVisibility(View.GONE);
                txt_Update_Status.setTextColor(Color.GREEN);
                txt_Update_Status.setText("Firmware Successfully Updated, Now device is rebooting..");
                txt_Update_Status.setVisibility(View.VISIBLE);
                btn_Update.setText("OK");
                btn_Update.setEnabled(true);
                txtUpdate_cancel.setEnabled(true);
                // The update dialog closes on success, and the countdown below then waits while
                // the device reboots.
                if (dialog_OTA.isShowing())
                    dialog_OTA.dismiss();

                changeProgressDialogMSG("Firmware Successfully Updated, Now device is rebooting..");

            }
            //failed
            else if (values[0].equals("Update Failed")) {
                pb_OTA_Update.setVisibility(View.GONE);
                txt_Update_Status.setTextColor(Color.RED);
                txt_Update_Status.setText("Update failed! Please try again!");
                txt_Update_Status.setVisibility(View.VISIBLE);
                btn_Update.setEnabled(true);
                txtUpdate_cancel.setEnabled(true);
            }


            else if (values[0].equals("File Sent!")) {
                txt_Update_Status.setText("Waiting for device response...");
            }

            else {
                pb_OTA_Update.setVisibility(View.GONE);
                txt_Update_Status.setTextColor(Color.RED);
                txt_Update_Status.setText(values[0]);
                txt_Update_Status.setVisibility(View.VISIBLE);
                btn_Update.setEnabled(true);
                txtUpdate_cancel.setEnabled(true);

            }



        }
    }



    String key = "YOUR_AES_KEY_128"; // 128 bit key
    String iv = "YOUR_AES_IV_0128";


    /**
     * Base64-decodes the file bytes, then decrypts them with AES in CBC mode with PKCS5 padding.
     * The key and IV strings are turned into bytes as UTF-8, so the IV must be 16 bytes and the
     * key 16, 24 or 32. Any failure is printed and returns null.
     */
    private static byte[] decrypt(String key, String initVector, byte[] encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            return cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * Posts to the UI thread because it is reached from task callbacks. It shows the shared
     * progress dialog with a 30-second countdown that refreshes once per second. When the
     * countdown ends, the dialog closes, the fragment's configured-device list is cleared and a
     * new scan starts.
     */
    public void changeProgressDialogMSG(final String msg) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(msg + "\n\nPlease wait for 30 sec...");
                progressDialog.show();
                progressDialog.setCancelable(false);


                new CountDownTimer(30000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Whole seconds left, by integer division: 29400 ms shows "29 sec".
                        progressDialog.setMessage(msg + "\n\nPlease wait for " + millisUntilFinished / 1000 + " sec...");
                    }

                    public void onFinish() {
                        dismisProgressDialog();
                        // The list is cleared before the rescan so that the rescan fills it again.
                        networkScan_fragment.list_ConfigureDevice.clear();
                        networkScan_fragment.startNetworkScan();

                    }
                }.start();

            }
        });
    }

    /**
     * Posts the dismiss to the UI thread and hides it only if it is showing; any exception thrown
     * while dismissing is caught and dropped.
     */
    public void dismisProgressDialog() {
        logs.e("Dismiss", "Progress");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
