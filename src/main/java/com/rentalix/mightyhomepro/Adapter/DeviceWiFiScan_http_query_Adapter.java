/*
 * Lists the Wi-Fi networks found by a device scan in a RecyclerView and lets the user pick one.
 * Each row shows the SSID, the BSSID and a four-tier signal rating worked out from the RSSI.
 * Tapping a row copies its SSID into the hosting Config_MH_Device_Activity's edtSSID field and
 * closes that activity's scan dialog. The list is held by reference and shared with the caller:
 * addItem inserts into it and notifies, while clear empties it without notifying.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalix.mightyhomepro.Config_MH_Device_Activity;
import com.rentalix.mightyhomepro.Entity.DeviceScanNetworks_http;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.utility.logs;

import java.util.ArrayList;

/**
 * The click handler writes straight into the activity's public fields, so the adapter only works
 * inside a Config_MH_Device_Activity.
 */
public class DeviceWiFiScan_http_query_Adapter extends RecyclerView.Adapter<DeviceWiFiScan_http_query_Adapter.DataObjectHolder> {
    private ArrayList<DeviceScanNetworks_http> mDataset;
    private Context context;
    private Config_MH_Device_Activity activity;

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtSSIDName, txtRouterMAC, txtRSSIStatus;
        ImageView imgRSSI;


        DataObjectHolder(View itemView) {
            super(itemView);
            txtSSIDName = itemView.findViewById(R.id.txtSSIDName);
            txtRouterMAC = itemView.findViewById(R.id.txtRouterMAC);
            txtRSSIStatus = itemView.findViewById(R.id.txtRSSIStatus);
            imgRSSI = itemView.findViewById(R.id.imgRSSI);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public DeviceWiFiScan_http_query_Adapter(ArrayList<DeviceScanNetworks_http> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
        // The cast throws ClassCastException if the context is any other type, so the adapter must
        // be built with that activity as its context.
        activity = (Config_MH_Device_Activity) context;
        // Stable ids are set here, but getItemId returns the position, so an id follows the slot
        // rather than the network stored in it.
        setHasStableIds(true);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scan_network_http_query, parent, false);
        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        logs.e("Adapter changed", mDataset.get(position).getSSID());
        holder.txtSSIDName.setText(mDataset.get(position).getSSID());
        holder.txtRouterMAC.setText("MAC : " + mDataset.get(position).getBSSID());
        // The tiers are Poor below -70, Low from -70 to just under -60, Medium from -60 to just
        // under -50, and High at -50 or more; for example -65 falls into Low.
        if (mDataset.get(position).getRSSI() < -70) {
            holder.imgRSSI.setImageResource(R.drawable.ic_signal_wifi_1_bar_black_24dp);
            holder.txtRSSIStatus.setText("Poor");
            holder.txtRSSIStatus.setTextColor(Color.RED);
        } else if (mDataset.get(position).getRSSI() < -60 && mDataset.get(position).getRSSI() >= -70) {
            holder.imgRSSI.setImageResource(R.drawable.ic_signal_wifi_2_bar_black_24dp);
            holder.txtRSSIStatus.setText("Low");
            holder.txtRSSIStatus.setTextColor(Color.DKGRAY);
        } else if (mDataset.get(position).getRSSI() < -50 && mDataset.get(position).getRSSI() >= -60) {
            holder.imgRSSI.setImageResource(R.drawable.ic_signal_wifi_3_bar_black_24dp);
            holder.txtRSSIStatus.setText("Medium");
            holder.txtRSSIStatus.setTextColor(Color.DKGRAY);
        } else if (mDataset.get(position).getRSSI() >= -50) {
            holder.imgRSSI.setImageResource(R.drawable.ic_signal_wifi_4_bar_black_24dp);
            holder.txtRSSIStatus.setText("High");
            holder.txtRSSIStatus.setTextColor(Color.DKGRAY);
        }
        // This runs after setText so the raw reading follows the label, giving text such as "Low
        // [-65 dBm]".
        holder.txtRSSIStatus.append(" [" + mDataset.get(position).getRSSI() + " dBm]");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logs.w("Item", "Clicked " + position);
                // The position captured at bind time picks the SSID that goes into the form field.
                activity.edtSSID.setText(mDataset.get(position).getSSID());
                activity.dialog_scan_network_http.dismiss();
            }
        });
    }

    public void addItem(DeviceScanNetworks_http dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public DeviceScanNetworks_http getItem(int index) {
        return mDataset.get(index);
    }

    @Override
    public int getItemCount() {
        // An empty count is reported when no list was given, so the RecyclerView shows nothing
        // instead of failing.
        if (mDataset == null)
            return 0;

        return mDataset.size();
    }

    public void clear() {
        mDataset.clear();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }
}
