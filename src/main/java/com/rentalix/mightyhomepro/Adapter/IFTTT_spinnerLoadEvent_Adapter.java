/*
 * Feeds a spinner with a load's command details, labelling each one according to the load short
 * name given at construction. CurtainStop commands are removed from the list when the adapter is
 * built. The closed spinner and its drop-down use different built-in layouts but both take their
 * text from getLoadEventName.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentalix.mightyhomepro.Entity.Commanddetail;

import java.util.ArrayList;

public class IFTTT_spinnerLoadEvent_Adapter extends ArrayAdapter<Commanddetail> {

    private ArrayList<Commanddetail> mDataset;
    private String Loadsname;

    IFTTT_spinnerLoadEvent_Adapter(Context context, ArrayList<Commanddetail> commanddetails, String Loadsname) {
        super(context, android.R.layout.simple_spinner_item, commanddetails);
        mDataset = commanddetails;
        this.Loadsname = Loadsname;

        // Removes entries from the passed list itself, which ArrayAdapter also holds; the i--
        // checks the same index again after the shift, so two CurtainStop entries in a row are
        // both removed.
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
     * Maps command types to labels: for SBL, SPL and RGBONOFF "0" becomes "Off" and "1" becomes
     * "On"; for SBFAN only "0" changes, to "Off"; CUR turns CurtainOpen into "Open" and
     * CurtainClose into "Close"; every other case shows the raw command type, so an SBFAN speed
     * "3" stays "3".
     */
    private String getLoadEventName(int position) {
        String btnTxt = getItem(position).getCommandtype();
        if (Loadsname.equals("SBL") || Loadsname.equals("SPL") || Loadsname.equals("RGBONOFF")) {
            if (getItem(position).getCommandtype().equals("0")) {
                btnTxt = "Off";
            } else if (getItem(position).getCommandtype().equals("1")) {
                btnTxt = "On";
            }
        } else if (Loadsname.equals("SBFAN")) {
            if (getItem(position).getCommandtype().equals("0")) {
                btnTxt = "Off";
            }
        } else if (Loadsname.equals("CUR") && (getItem(position).getCommandtype().equals("CurtainOpen"))) {
            btnTxt = "Open";
        } else if (Loadsname.equals("CUR") && (getItem(position).getCommandtype().equals("CurtainClose"))) {
            btnTxt = "Close";
        }

        return btnTxt;
    }
}
