/*
 * Feeds a spinner with an IR load's commands, labelling each by its command type, except that
 * ACOFF loads show "Off" for type "0". CurtainStop commands are dropped from the list when the
 * adapter is built. The closed spinner and its drop-down use different built-in layouts but both
 * take their text from getLoadEventName.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentalix.mightyhomepro.Entity.Ircommand;

import java.util.ArrayList;

public class IFTTT_spinnerIRLoadEvent_Adapter extends ArrayAdapter<Ircommand> {

    private ArrayList<Ircommand> mDataset;
    private String Loadsname;

    IFTTT_spinnerIRLoadEvent_Adapter(Context context, ArrayList<Ircommand> commanddetails, String Loadsname) {
        super(context, android.R.layout.simple_spinner_item, commanddetails);
        mDataset = commanddetails;
        this.Loadsname = Loadsname;

        // Removes entries from the passed list itself, which ArrayAdapter also holds; the i--
        // checks the same index again after the shift, so for [CurtainOpen, CurtainStop,
        // CurtainClose] the removal at 1 is followed by a check of CurtainClose at 1.
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).getCommandtype().equals("CurtainStop")) {
                mDataset.remove(mDataset.get(i));
                i--;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), android.R.layout.simple_spinner_item, null);
        }
        final TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(getLoadEventName(position));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView);
    }

    private View initView(int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
        }

        final TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(getLoadEventName(position));
        return convertView;
    }

    /**
     * The raw command type is the label unless the load is ACOFF and the type is "0", which shows
     * "Off".
     */
    private String getLoadEventName(int position) {
        String btnTxt;
        btnTxt = getItem(position).getCommandtype();
        if (Loadsname.equals("ACOFF")) {
            if (getItem(position).getCommandtype().equals("0")) {
                btnTxt = "Off";
            }
        }

        return btnTxt;
    }
}
