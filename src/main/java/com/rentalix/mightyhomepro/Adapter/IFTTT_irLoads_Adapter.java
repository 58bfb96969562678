/*
 * Lists the IR loads of one room for choosing an IFTTT action, each row showing the load name and
 * a spinner of that load's IR commands built by IFTTT_spinnerIRLoadEvent_Adapter. The chosen
 * spinner position is stored on the Irload itself through setCmdIDSelectedinIFTTT, so mDataset
 * carries the selections and they are restored when a row is bound again. Item ids and view types
 * are both the position, so each row keeps its own holder.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.IFTTT_That_Activity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.utility.logs;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

public class IFTTT_irLoads_Adapter extends RecyclerView.Adapter<IFTTT_irLoads_Adapter.DataObjectHolder> {

    private ArrayList<Irload> mDataset;
    private Context context;
    private IFTTT_That_Activity activity;
    private HP_Roomdetail RoomDetails;

    /**
     * The list is held by reference, not copied, so the stored selections and addItem and clear
     * all change the caller's list; the context must be the IFTTT_That_Activity, since it is cast.
     */
    public IFTTT_irLoads_Adapter(ArrayList<Irload> irloads, Context context, HP_Roomdetail roomdetail) {
        mDataset = irloads;
        this.context = context;
        this.RoomDetails = roomdetail;
        activity = (IFTTT_That_Activity) context;
        setHasStableIds(true);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ifttt_load_details, parent, false);
        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        holder.LoadName.setText(mDataset.get(position).getLoadname());

        holder.ll_SwitchBoards.setVisibility(View.VISIBLE);
        Irload irload = mDataset.get(position);

        // A new spinner adapter is built on every bind, and its constructor removes CurtainStop
        // commands from this Irload's own command list.
        IFTTT_spinnerIRLoadEvent_Adapter conSpinner = new IFTTT_spinnerIRLoadEvent_Adapter(context, irload.getIrcommand(),mDataset.get(position).getLshortname());
        holder.spinner_loads_switchboards.setAdapter(conSpinner);
        holder.spinner_loads_switchboards.setSelection(mDataset.get(position).getCmdIDSelectedinIFTTT()+1);
        holder.spinner_loads_switchboards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The position is read when the selection happens, so the choice is saved on the
                // Irload this holder currently shows.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                logs.e("Adapter changed",mDataset.get(position).getLoadname());
                mDataset.get(position).setCmdIDSelectedinIFTTT(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void addItem(Irload dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public Irload getItem(int index) {
        return mDataset.get(index);
    }

    @Override
    public int getItemCount() {
        if (mDataset == null) {
            return 0;
        }
        return mDataset.size();
    }

    public void clear() {
        mDataset.clear();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView LoadName;
        LinearLayout ll_load_detail, ll_SwitchBoards;
        MaterialSpinner spinner_loads_switchboards;

        DataObjectHolder(View itemView) {
            super(itemView);
            LoadName = itemView.findViewById(R.id.txt_LoadName);
            ll_load_detail = itemView.findViewById(R.id.ll_load_detail);
            ll_SwitchBoards = itemView.findViewById(R.id.ll_SwitchBoards);
            spinner_loads_switchboards = itemView.findViewById(R.id.spinner_loads_switchboards);
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal to the position are what setHasStableIds in the constructor relies on.
        return position;
    }

    // One view type per position so rows are not recycled into each other
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
