/*
 * Adapter for a list or grid of room tiles. Each tile shows the room name, an icon loaded by Glide
 * from a fixed base address plus the room's icon path, and a card background taken from the room's
 * colour string. convertView is reused when it is supplied.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.R;

import java.util.ArrayList;

public class HP_RoomDetails_BaseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HP_Roomdetail> mDataset;
    int homeplan_ID;

    public HP_RoomDetails_BaseAdapter(ArrayList<HP_Roomdetail> mlistArray, Context mcontext,
                                      int homeplan_ID) {

        this.mDataset = mlistArray;
        this.context = mcontext;
        this.homeplan_ID = homeplan_ID;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Inflates only when nothing is recycled; the layout is inflated without a parent.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_roomdetails, null);

        }
        TextView txtRoomName = view.findViewById(R.id.roomname);
        CardView dpRoomCL = view.findViewById(R.id.ll_room_background);
        ImageView imgRoomIcon = view.findViewById(R.id.img_RoomIcon);
        String RoomIconURL="https://config.example/"+mDataset.get(position).getRoomicon();
        Glide.with(context).load(RoomIconURL).into(imgRoomIcon);

        txtRoomName.setText(mDataset.get(position).getRoomname());
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse.
        dpRoomCL.setCardBackgroundColor(Color.parseColor( mDataset.get(position).getBgcolor()));

        return view;
    }

}
