/*
 * Shows a schedule's timer entries, one row per day name and time. The row's delete icon removes
 * the entry from the list only, and no request is sent. The list is kept by reference, so deletes
 * and addItem change the caller's list directly.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalix.mightyhomepro.Entity.IFTTT_Schedule_timer_entity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.utility.logs;

import java.util.ArrayList;

public class IFTTT_Schedule_timer_data_Adapter extends RecyclerView.Adapter<IFTTT_Schedule_timer_data_Adapter.DataObjectHolder> {

    private static String LOG_TAG = "DeviceUserList_Adapter";
    private ArrayList<IFTTT_Schedule_timer_entity> mDataset;
    private Context context;

    public IFTTT_Schedule_timer_data_Adapter(ArrayList<IFTTT_Schedule_timer_entity> myDataset, Context ctx) {
        mDataset = myDataset;
        this.context = ctx;
        // Must run before the adapter is attached, because RecyclerView rejects it once an
        // observer is registered.
        setHasStableIds(true);
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView txtDay, txtTime;
        LinearLayout ll_main;
        ImageView imgDelete;

        DataObjectHolder(View itemView) {
            super(itemView);

            txtDay = itemView.findViewById(R.id.txtDay);
            txtTime = itemView.findViewById(R.id.txtTime);
            ll_main = itemView.findViewById(R.id.ll_main);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ifttt_schedule_timer_data, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        logs.e("Adapter", mDataset.get(position).getDayid() + " " + mDataset.get(position).getTime());

        holder.txtDay.setText(mDataset.get(position).getDayname());
        holder.txtTime.setText(mDataset.get(position).getTime());

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener uses the position from its last bind, and notifyDataSetChanged
                // rebinds every row so the remaining listeners get fresh positions; deleting row 0
                // of three makes the former row 1 rebind as position 0.
                mDataset.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * index must be between 0 and the current size inclusive, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void addItem(IFTTT_Schedule_timer_entity scheduleTimerEntity, int index) {
        mDataset.add(index, scheduleTimerEntity);
        notifyItemInserted(index);
    }

    public IFTTT_Schedule_timer_entity getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == mDataset) ? 0 : mDataset.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so holders are not shared between rows.
        return position;
    }

    public void clear() {
        // No notify call follows, so the caller must notify RecyclerView before the rows
        // disappear.
        mDataset.clear();
    }

    private void alertDelete(final Context ctx, final int Position) {


    }
}
