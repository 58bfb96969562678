/*
 * Holds the list of IFTTT "that" actions, parsed from a JSON array into IFTTT_Action_Entity
 * objects, and shows one editable row per action. Each row's room, load and action labels are
 * found by walking the activity's list_Roomdetails tree for the device and load ids stored on the
 * entity, and IR loads are resolved through activity.getIRDevice. Delete and duplicate change
 * mDataset directly and report the new count through fragment.setTitle, while drag handling comes
 * back through the ItemMoveCallback contract methods. Delay edits are written straight into the
 * entity by a per-holder TextWatcher that has to be told the row position on every bind.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Entity.Commanddetail;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.Devicedetail;
import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.Entity.IFTTT_Action_Entity;
import com.rentalix.mightyhomepro.Entity.Ircommand;
import com.rentalix.mightyhomepro.Entity.Irdevice;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.IFTTT_That_Activity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.recycle_drag_drop.ItemMoveCallback;
import com.rentalix.mightyhomepro.recycle_drag_drop.StartDragListener;
import com.rentalix.mightyhomepro.utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class IFTTT_Show_That_Action_Adapter extends RecyclerView.Adapter<IFTTT_Show_That_Action_Adapter.DataObjectHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * The live action list: delay edits, deletes, duplicates and moves all change these objects in
     * place, so reading it back gives the current state of the actions.
     */
    public ArrayList<IFTTT_Action_Entity> mDataset;
    private Context context;
    Gson gson = new Gson();

    private final StartDragListener mStartDragListener;
    private IFTTT_That_Activity activity;
    private IFTTT_That_Activity.IFTTT_that_show_action fragment;

    /**
     * The context must be the IFTTT_That_Activity, because it is cast here and later used for room
     * data, IR device lookup and strings; any other context makes the cast throw
     * ClassCastException.
     */
    public IFTTT_Show_That_Action_Adapter(String That_Action_Json, Context context, StartDragListener dragListener, IFTTT_That_Activity.IFTTT_that_show_action iftttThatShowAction) {
        Type listType = new TypeToken<ArrayList<IFTTT_Action_Entity>>() {}.getType();
        mDataset = gson.fromJson(That_Action_Json, listType);
        if (mDataset == null) { // no action chosen yet: the list is empty, not missing
            mDataset = new ArrayList<>();
        }
        this.context = context;
        activity = (IFTTT_That_Activity) context;
        mStartDragListener = dragListener;
        fragment = iftttThatShowAction;

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.w("On create view","Called *************************************");
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ifttt_show_that_action, parent, false);
        // Each holder gets its own DelayEditListener, attached once here and pointed at a new
        // position on every bind, so a recycled view keeps a single watcher instead of stacking
        // new ones.
        return new DataObjectHolder(v, new DelayEditListener());
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        Log.e("Adpater", mDataset.get(position).getLoaduniqid() + " " + mDataset.get(position).getMdelay());
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind argument,
                // because earlier deletes or moves may have shifted this row without a rebind.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mDataset.remove(position);
                notifyItemRemoved(position);
                // Rebinding the rows from the removed index onward makes each one call
                // updatePosition with its new index; without it a later row's watcher would still
                // hold its old index and write delays into the wrong entity or past the end of the
                // list.
                notifyItemRangeChanged(position, mDataset.size());
                fragment.setTitle(mDataset.size());
            }
        });

        holder.imgDuplicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Serializing the entity and parsing it back gives a separate object, so editing
                // the copy's delay does not change the original row.
                String actionJson = gson.toJson(mDataset.get(position));
                IFTTT_Action_Entity copy = gson.fromJson(actionJson, IFTTT_Action_Entity.class);
                mDataset.add(position + 1, copy);
                notifyItemInserted(position + 1);
                // The rows from the original onward are rebound so every shifted row's watcher
                // learns its new index.
                notifyItemRangeChanged(position, mDataset.size());
                fragment.setTitle(mDataset.size());
            }
        });
        holder.imgReorder.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() ==
                        MotionEvent.ACTION_DOWN) {
                    // Dragging starts on touch-down of the reorder handle; returning false lets
                    // the touch still reach the view's other handling.
                    mStartDragListener.requestDrag(holder);
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("Click", "" + position + " " + mDataset.get(position).getMdelay());

            }
        });

        // The watcher is given the position before setText below, because setText fires
        // onTextChanged, which writes the text into mDataset at the watcher's position; with a
        // stale position another action's delay would be overwritten with this row's value.
        holder.delayEditListener.updatePosition(position);
        // The entity's error flag decides whether the delay field shows the validation message or
        // has its error cleared.
        if (mDataset.get(position).isError()) {
            holder.edt_Delay.setError(activity.getResources().getString(R.string.error_delay_validation));
        } else {
            holder.edt_Delay.setError(null);
        }
        holder.edt_Delay.setText(mDataset.get(position).getMdelay());
        // Labels are cleared first so that a recycled row shows blanks, not a previous action's
        // names, when no matching load is found below.
        holder.txtRoomName.setText("");
        holder.txtLoadName.setText("");
        holder.txtLoadAction.setText("");

        // Searches every room and device for the device whose hpdeviceid matches the action, then
        // for the control with the same loaduniqid; the first match fills the row and the method
        // returns, so any later match is ignored.
        for (int i = 0; i < activity.list_Roomdetails.size(); i++) {
            HP_Roomdetail roomdetail = activity.list_Roomdetails.get(i);
            for (int j = 0; j < roomdetail.getDevicedetail().size(); j++) {
                Devicedetail devicedetail = roomdetail.getDevicedetail().get(j);
                if(devicedetail != null && devicedetail.getHpdeviceid().equals(mDataset.get(position).getHpdeviceid())) {
                    for (int k = 0; k < devicedetail.getControl().size(); k++) {
                        Control control = devicedetail.getControl().get(k);

                        if (control.getLoaduniqid().equals(mDataset.get(position).getLoaduniqid())) {
                            Log.e("Name check " + position, control.getLoadname());
                            holder.edt_Delay.setText(mDataset.get(position).getMdelay());
                            holder.txtRoomName.setText(roomdetail.getRoomname());
                            // Controls with device id "2" take their name from the device's RGB
                            // name instead of the load name.
                            if (control.getDeviceid().equals("2")) {
                                holder.txtLoadName.setText(devicedetail.getRGBName());
                            } else {
                                holder.txtLoadName.setText(control.getLoadname());
                            }
                            boolean markFound = false;
                            // IR loads keep their commands on the IR device found by iruniqid, so
                            // the command id is matched across all its IR loads and markFound
                            // stops the outer loop after the first hit; other loads are matched
                            // against the control's own command details.
                            if (control.getIsIRdevice().equals("1")) {
                                Irdevice irDevice = activity.getIRDevice(control.getIruniqid());
                                for (int l = 0; l < irDevice.getIrload().size(); l++) {
                                    Irload irload = irDevice.getIrload().get(l);
                                    for (int m = 0; m < irload.getIrcommand().size(); m++) {
                                        if (irload.getIrcommand().get(m).getCommandid().equals(mDataset.get(position).getCommandid())) {
                                            String loadEventName = getIRLoadEventName(irload , irload.getIrcommand().get(m), position);
                                            holder.txtLoadAction.setText(loadEventName);
                                            markFound = true;
                                            break;
                                        }
                                    }
                                    if(markFound){
                                        break;
                                    }
                                }
                            } else {
                                for (int l = 0; l < control.getCommanddetail().size(); l++) {
                                    Commanddetail commanddetail = control.getCommanddetail().get(l);
                                    if (commanddetail.getCommandid().equals(mDataset.get(position).getCommandid())) {

                                        String loadEventName = getLoadEventName(control, commanddetail, position);
                                        holder.txtLoadAction.setText(loadEventName);
                                        break;
                                    }
                                }
                            }

                            // Colour-change RGB loads show a square swatch tinted with the
                            // action's cvalue; for other loads the drawable is removed, because a
                            // recycled row may still carry a swatch.
                            if (control.getLoadsname().equals("RGBCOLCH")) {

                                holder.txtLoadAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rgbcolorindicatore_squreshape, 0);
                                setTextViewDrawableColor(holder.txtLoadAction, mDataset.get(position).getCvalue());
                            }
                            else {
                                holder.txtLoadAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts the action at index and notifies only that insertion; the title count is not changed
     * here.
     */
    public void addItem(IFTTT_Action_Entity dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public IFTTT_Action_Entity getItem(int index) {
        return mDataset.get(index);
    }

    @Override
    public int getItemCount() {
        if (mDataset == null) {
            return 0;
        }
        return mDataset.size();
    }

    /**
     * Empties the list without notifying the RecyclerView, so the caller has to refresh the view.
     */
    public void clear() {
        mDataset.clear();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder{
        TextView txtRoomName, txtLoadName, txtLoadAction;
        public EditText edt_Delay;
        public DelayEditListener delayEditListener;
        ImageView imgDelete, imgReorder, imgDuplicate;
        View rowView;

        DataObjectHolder(View itemView, DelayEditListener delayEditListener) {
            super(itemView);
            this.rowView = itemView;
            txtRoomName = itemView.findViewById(R.id.txtRoomName);
            txtLoadName = itemView.findViewById(R.id.txtLoadName);
            txtLoadAction = itemView.findViewById(R.id.txtLoadAction);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            edt_Delay = itemView.findViewById(R.id.edt_Delay);
            imgReorder = itemView.findViewById(R.id.imgReorder);
            imgDuplicate = itemView.findViewById(R.id.imgDuplicate);
            this.delayEditListener = delayEditListener;
            this.edt_Delay.addTextChangedListener(delayEditListener);
        }
    }

    /**
     * Copies each change of a row's delay field into the entity at position; one instance lives
     * per holder, and onBindViewHolder must set the position before the field's text changes.
     */
    private class DelayEditListener implements TextWatcher{
        private int position;

        public void updatePosition(int position) {
            Log.e("Update Position", ""+position);
            this.position = position;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("OnTextChanged",""+position);
            // Saving on every change keeps mDataset equal to the field's current text, including
            // the text set by code during binding.
            mDataset.get(position).setMdelay(s.toString());
            for(int i = 0;i<mDataset.size();i++){
                    Log.e("List " + i, " "+mDataset.get(i).getMdelay());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Calls when load type is IR device
     */
    private String getIRLoadEventName(Irload irload, Ircommand ircommand, int position) {
        // Starts from the raw command type and rewrites it for AC loads by short name; for example
        // an ACTEMP command of type "24" becomes "On - 24℃" and an ACFANSPEED command of type "2"
        // becomes "Fan Speed - 2", while an ACOFF command changes only when its type is "0"; other
        // short names return the raw type.
        String rightBtnTxt = ircommand.getCommandtype();
        if (irload.getLshortname().equals("ACOFF")) {
            if (ircommand.getCommandtype().equals("0")) {
                rightBtnTxt = "Off";
            }
        } else if (irload.getLshortname().equals("ACTEMP")) {
            rightBtnTxt = "On - " + ircommand.getCommandtype() + "\u2103";
        } else if (irload.getLshortname().equals("ACFANSPEED")) {
            rightBtnTxt = "Fan Speed - " + ircommand.getCommandtype();
        } else if (irload.getLshortname().equals("ACSWING")) {
            rightBtnTxt = "Swing - " + ircommand.getCommandtype();
        }
        return rightBtnTxt;
    }

    /**
     * Turns a load's command into the row's action text according to the control's load short
     * name; a short name not listed here shows the raw command type.
     */
    private String getLoadEventName(Control control, Commanddetail commanddetail, int pos) {
        String btnTxt = commanddetail.getCommandtype();

        if (control.getLoadsname().equals("SBL") || control.getLoadsname().equals("SPL")) {
            if (commanddetail.getCommandtype().equals("0")) {
                btnTxt = "Off";
            } else if (commanddetail.getCommandtype().equals("1")) {
                btnTxt = "On";
            }
        } else if (control.getLoadsname().equals("SBFAN")) {
            if (commanddetail.getCommandtype().equals("0")) {
                btnTxt = "Off";
            } else {
                btnTxt = commanddetail.getCommandtype();
            }
        } else if (control.getLoadsname().equals("DIM")) {
            // Dimmer text comes from the action's cvalue, not from the command type: "0" means
            // Off, and any other value must be an integer string, which is turned into a
            // percentage using the control's minimum and maximum dim range.
            if (mDataset.get(pos).getCvalue().equals("0")) {
                btnTxt = "Off";
            } else {
                btnTxt = "On " + utils.calculateDimmerPercentage(control.getMindimrange(), control.getMaxdimrange(), Integer.parseInt(mDataset.get(pos).getCvalue())) + "%";
            }
        } else if (control.getLoadsname().equals("RGBONOFF")) {
            if (commanddetail.getCommandtype().equals("0")) {
                btnTxt = "Off";
            } else {
                btnTxt = commanddetail.getCommandtype();
            }
        } else if (control.getLoadsname().equals("RGBVM")) {
            btnTxt = "On - " + commanddetail.getCommandtype();
        } else if (control.getLoadsname().equals("RGBFL")) {
            btnTxt = "On - Flicker " + commanddetail.getCommandtype();
        } else if (control.getLoadsname().equals("RGBTR")) {
            btnTxt = "On - Transition " + commanddetail.getCommandtype();
        } else if (control.getLoadsname().equals("RGBCOLCH")) {
            // The colour itself is shown by the tinted swatch set in onBindViewHolder, so the text
            // only says On.
            btnTxt = "On ";
        } else if (control.getLoadsname().equals("CUR")) {
            if (commanddetail.getCommandtype().equals("CurtainOpen")) {
                btnTxt = "Open";
            } else if (commanddetail.getCommandtype().equals("CurtainClose")) {
                btnTxt = "Close";
            }
        } else {
            btnTxt = commanddetail.getCommandtype();
        }
        return btnTxt;
    }

    /**
     * Tints every compound drawable that is present with the colour parsed from cValue using
     * SRC_IN, so the swatch keeps its shape but takes that colour; Color.parseColor throws
     * IllegalArgumentException when cValue is not a colour string such as "#RRGGBB".
     */
    private void setTextViewDrawableColor(TextView textView, String cValue) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(Color.parseColor(cValue), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void alertDelete(Context context, final int position) {
        new AlertDialog.Builder(context)
                .setMessage("Are you sure you want to remove this action?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("NO", null)
                .show();
    }


    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Moves the item one step at a time with adjacent swaps, so the items in between shift by
        // one; moving from 1 to 3 swaps (1,2) and then (2,3), which leaves the old items 2 and 3
        // at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataset, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataset, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(DataObjectHolder itemViewHolder) {
        itemViewHolder.rowView.setBackgroundColor(Color.GRAY);
        Log.e("Row","Selected");
    }

    @Override
    public void onRowClear(DataObjectHolder itemViewHolder) {
        Log.e("Row","Clear");
        itemViewHolder.rowView.setBackgroundColor(Color.WHITE);
        // A full refresh after the drop rebinds every row, so each watcher gets the position its
        // entity has after the swaps.
        notifyDataSetChanged();
    }

    @Override
    public void onRowUnSelected(DataObjectHolder itemViewHolder) {

    }
}
