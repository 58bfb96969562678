package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentalix.mightyhomepro.Entity.HomePlan_Entity;

import java.util.ArrayList;

/** The home plans by name, for a spinner. */
public class CustomArrayAdapter_spinner_homeplan extends ArrayAdapter<HomePlan_Entity> {

    public CustomArrayAdapter_spinner_homeplan(Context context, ArrayList<HomePlan_Entity> list_HomePlan) {
        super(context, android.R.layout.simple_spinner_item, list_HomePlan);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getPlanname());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getPlanname());
        return view;
    }
}
