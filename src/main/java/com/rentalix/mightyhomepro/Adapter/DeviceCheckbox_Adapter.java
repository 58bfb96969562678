package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rentalix.mightyhomepro.Entity.DeviceCheckboxGeneralization;

import java.util.ArrayList;

/** The All-Off settings grid: one checkbox per device type of the room. */
public class DeviceCheckbox_Adapter extends BaseAdapter {
    private ArrayList<DeviceCheckboxGeneralization> mDataset;
    private Context context;

    DeviceCheckbox_Adapter(ArrayList<DeviceCheckboxGeneralization> deviceTypes, Context context) {
        this.mDataset = deviceTypes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBox chkDeviceSelection = convertView == null ? new CheckBox(context) : (CheckBox) convertView;
        chkDeviceSelection.setOnCheckedChangeListener(null);
        chkDeviceSelection.setText(mDataset.get(position).getDeviceName());
        chkDeviceSelection.setChecked(mDataset.get(position).isSelected());
        chkDeviceSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDataset.get(position).setSelected(isChecked);
            }
        });
        return chkDeviceSelection;
    }
}
