/*
 * Supplies room-name tabs to an adapter view. Each cell shows a room's name and shows its
 * indicator view only when that room's selected flag is true. Selection lives in the room entries
 * themselves, so whoever changes a flag must refresh the adapter.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.R;

import java.util.ArrayList;

public class Room_Tabs_Adapter extends BaseAdapter {
    private ArrayList<HP_Roomdetail> Room_Tabs = new ArrayList<>();
    private Context context;

    public Room_Tabs_Adapter(ArrayList<HP_Roomdetail> room_Tabs, Context context) {
        Room_Tabs = room_Tabs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Room_Tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return Room_Tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_room_tabs, null);
        }
        TextView tv_tab = convertView.findViewById(R.id.tv_tab);
        View view_tab = convertView.findViewById(R.id.view_tab);
        tv_tab.setText(Room_Tabs.get(position).getRoomname());

        boolean isSelected = Room_Tabs.get(position).isRoomSelected();

        // Both branches set visibility because recycled cells keep their last state. GONE rather
        // than INVISIBLE means an unselected tab reserves no space for the indicator.
        if (isSelected) {
            view_tab.setVisibility(View.VISIBLE);
        } else {
            view_tab.setVisibility(View.GONE);
        }
        return convertView;
    }
}
