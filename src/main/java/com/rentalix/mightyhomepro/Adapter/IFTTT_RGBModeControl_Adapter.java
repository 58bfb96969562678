/*
 * Spinner adapter over Control items that shows each item's getLoadname text. The closed spinner
 * uses the platform spinner item layout and the open dropdown uses the simple list item layout.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentalix.mightyhomepro.Entity.Control;

import java.util.ArrayList;

public class IFTTT_RGBModeControl_Adapter extends ArrayAdapter<Control> {
    private ArrayList<Control> mDataset;

    /**
     * Package-private, so only classes in this package can build it; the list given to
     * ArrayAdapter and mDataset are the same object.
     */
    IFTTT_RGBModeControl_Adapter(Context context, ArrayList<Control> arrayList) {
        super(context, android.R.layout.simple_spinner_item, arrayList);
        mDataset = arrayList;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is reused as it is and a new one is inflated only when none is offered;
        // both platform layouts used here contain android.R.id.text1.
        if (convertView == null) {
            convertView = View.inflate(getContext(), android.R.layout.simple_spinner_item, null);
        }

        TextView tvName = convertView.findViewById(android.R.id.text1);
        tvName.setText(mDataset.get(position).getLoadname());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return initView(position, convertView);
    }

    private View initView(int position, View convertView) {
        if (convertView == null)
            convertView = View.inflate(getContext(), android.R.layout.simple_list_item_1, null);

        TextView tvName = convertView.findViewById(android.R.id.text1);
        tvName.setText(mDataset.get(position).getLoadname());

        return convertView;
    }
}
