/*
 * Binds a list of mood icons to grid or list cells. Each cell shows one icon image, which Glide
 * loads from a remote path built from the entry's icon name. A gray background marks an entry
 * whose selected flag is set. The adapter reads the list it was given on every call, so code that
 * changes selection flags must ask the adapter view to refresh.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rentalix.mightyhomepro.Entity.MoodIcon;
import com.rentalix.mightyhomepro.R;

import java.util.ArrayList;

public class Mood_Icon_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the list passed to the constructor; the adapter keeps that same list object, not
     * a copy.
     */
    private ArrayList<MoodIcon> mDataset = new ArrayList<>();

    public Mood_Icon_Adapter(ArrayList<MoodIcon> mDataset, Context context) {
        this.mDataset = mDataset;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_mood_icon, null);
        }
        ImageView iv_icon = convertView.findViewById(R.id.img_MoodIcon);
        boolean isSelected = mDataset.get(position).isIconSelected();
        // Both branches set a background because a reused cell may still carry the highlight of
        // the entry it showed before.
        if (isSelected){
            iv_icon.setBackgroundColor(context.getResources().getColor(R.color.gray));
        }else {
            iv_icon.setBackgroundColor(Color.TRANSPARENT);
        }

        String url = "https://config.example/" + mDataset.get(position).getOfficon();
        Glide.with(context).load(url).into(iv_icon);
        return convertView;
    }
}
