/*
 * Shows one row per room load in an IFTTT action picker and turns the user's choices into entries
 * in the static list IFTTT_That_Activity.list_action, which the activity and every row and dialog
 * here read and edit in place. Binding picks one of five panels by device id, load short name or
 * multimedia flag, then restores the row's label or control from any matching entry. Switchboard
 * and dimmer rows edit the list directly, while RGB, AC and multimedia rows open a dialog whose
 * Save button rewrites it. Entries are matched by load unique id, and IR entries also by IR load
 * type id, keeping an entry's delay when it is replaced.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.rentalix.mightyhomepro.Entity.Commanddetail;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.Entity.IFTTT_Action_Entity;
import com.rentalix.mightyhomepro.Entity.Ircommand;
import com.rentalix.mightyhomepro.Entity.Irdevice;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.IFTTT_That_Activity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The context passed in must be an IFTTT_That_Activity, because the constructor casts it and the
 * AC and multimedia paths call its getIRDevice. The adapter keeps the caller's list object itself,
 * so addItem and clear change the caller's data as well.
 */
public class IFTTT_Loads_Adapter extends RecyclerView.Adapter<IFTTT_Loads_Adapter.DataObjectHolder> {
    /**
     * Rows in display order. Each Control supplies the device, subdevice, load type, short name
     * and IR fields copied into the action entries built below.
     */
    private ArrayList<Control> mDataset;
    private Context context;
    /**
     * The same object as context, cast once. It owns the dialogs opened here and answers IR device
     * lookups.
     */
    private IFTTT_That_Activity activity;
    /**
     * Supplies the room id written into every action entry this adapter builds.
     */
    private HP_Roomdetail RoomDetails;

    public IFTTT_Loads_Adapter(ArrayList<Control> mDataset, Context context, HP_Roomdetail RoomDetails) {
        this.mDataset = mDataset;
        this.context = context;
        this.RoomDetails = RoomDetails;
        this.activity = (IFTTT_That_Activity) context;
        // Stable ids come from getItemId, which returns the position. An item's id therefore
        // changes when addItem shifts it to a new position.
        setHasStableIds(true);
    }

    @Override
    public IFTTT_Loads_Adapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout holds all five panels. onBindViewHolder shows the one a row needs and hides
        // the other four; attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ifttt_load_details, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. RecyclerView only reuses a holder for a position
        // with the same type, so panel visibility and listeners set for one position are not
        // carried onto another position's data.
        return position;
    }

    @Override
    public void onBindViewHolder(final IFTTT_Loads_Adapter.DataObjectHolder holder, final int position) {
        holder.LoadName.setText(mDataset.get(position).getLoadname());
        // control is the same object as mDataset.get(position). Writes to it, such as
        // setIfttt_selected_command, persist across rebinds of this row.
        final Control control = mDataset.get(position);

        // Branch order decides the panel. Device 1 with SBL or SBFAN, or device 20 or 4, gets the
        // switchboard spinner; device 2 the RGB panel; device 7 the AC panel; device 3, or device
        // 1 with DIM, the dimmer; otherwise a multimedia flag of "1" gets the multimedia panel. A
        // row matching none of these gets no visibility changes and keeps the layout's defaults.
        if ((mDataset.get(position).getDeviceid().equals("1") && mDataset.get(position).getLoadsname().equals("SBL"))
                || (mDataset.get(position).getDeviceid().equals("1") && mDataset.get(position).getLoadsname().equals("SBFAN"))
                || mDataset.get(position).getDeviceid().equals("20")
                || mDataset.get(position).getDeviceid().equals("4")) {
            // Restores the saved command. For the first entry with this load's id, the index of
            // its command plus one is stored on the control, because spinner position 0 is a
            // leading entry rather than a command. Example: a command at index 2 is stored as 3.
            // If no command matches, the stored value keeps whatever it held before.
            if (IFTTT_That_Activity.list_action != null) {
                for (int j = 0; j < IFTTT_That_Activity.list_action.size(); j++) {
                    if(IFTTT_That_Activity.list_action.get(j).getLoaduniqid().equals(control.getLoaduniqid())){
                        for (int k =0; k< control.getCommanddetail().size();k++){
                            if(control.getCommanddetail().get(k).getCommandid().equals(IFTTT_That_Activity.list_action.get(j).getCommandid())){
                                control.setIfttt_selected_command(k + 1);
                                break;
                            }
                        }
                        // Only the first entry for this load is examined, even when its command is
                        // not found among the load's commands.
                        break;
                    }
                }
            }

            holder.ll_dimmer.setVisibility(View.GONE);
            holder.ll_SwitchBoards.setVisibility(View.VISIBLE);
            holder.ll_RGB.setVisibility(View.GONE);
            holder.ll_AC.setVisibility(View.GONE);
            holder.ll_Multimedia.setVisibility(View.GONE);

            // A null command list leaves the spinner without an adapter and without a listener.
            ArrayList<Commanddetail> list_commanddetail = mDataset.get(position).getCommanddetail();
            if (list_commanddetail != null) {
                IFTTT_spinnerLoadEvent_Adapter list_commandAdapter = new IFTTT_spinnerLoadEvent_Adapter(context, list_commanddetail, mDataset.get(position).getLoadsname());
                holder.spinner_loads_switchboards.setAdapter(list_commandAdapter);
                // Uses the index stored on the control, so a rebound row shows the same command
                // again.
                holder.spinner_loads_switchboards.setSelection(mDataset.get(position).getIfttt_selected_command(), true);
                holder.spinner_loads_switchboards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int posCMD, long id) {
                        // A probe holding only this load's id. It is used for removal when the
                        // leading entry is chosen.
                        IFTTT_Action_Entity actionEntity = new IFTTT_Action_Entity();
                        actionEntity.setLoaduniqid(mDataset.get(position).getLoaduniqid());
                        if (posCMD != -1) {
                            IFTTT_Action_Entity entity = new IFTTT_Action_Entity();
                            entity.setHproomid(RoomDetails.getHproomid());
                            entity.setLoaduniqid(mDataset.get(position).getLoaduniqid());
                            entity.setDeviceid(mDataset.get(position).getDeviceid());
                            entity.setSubdeviceid(mDataset.get(position).getSubdeviceid());
                            entity.setHpdeviceid(mDataset.get(position).getHpDeviceID());
                            entity.setLoadtypeid(mDataset.get(position).getLoadtypeid());
                            entity.setLoadsname(mDataset.get(position).getLoadsname());
                            entity.setIsIR(mDataset.get(position).getIsIRdevice());
                            // The command id comes from the position the listener reports, with no
                            // offset, unlike the stored selection above.
                            entity.setCommandid(mDataset.get(position).getCommanddetail().get(posCMD).getCommandid());

                            // If an equal entry already exists, every entry with this load's id
                            // takes the new command id in place and keeps its other fields.
                            // Otherwise the full entry is appended. This branch assumes
                            // list_action is not null, and equality is IFTTT_Action_Entity's own
                            // equals.
                            if (IFTTT_That_Activity.list_action.contains(entity)) {
                                for (int a = 0; a< IFTTT_That_Activity.list_action.size();a++){
                                    if(IFTTT_That_Activity.list_action.get(a).getLoaduniqid().equals(mDataset.get(position).getLoaduniqid())){
                                        IFTTT_That_Activity.list_action.get(a).setCommandid(mDataset.get(position).getCommanddetail().get(posCMD).getCommandid());
                                    }
                                }
                            } else {
                                IFTTT_That_Activity.list_action.add(entity);
                            }
                        } else {
                            // remove returns true while an equal entry remains, so the
                            // empty-bodied loop drops every equal entry, not just the first.
                            if (IFTTT_That_Activity.list_action != null) {
                                while (IFTTT_That_Activity.list_action.remove(actionEntity)) ;
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        } else if (mDataset.get(position).getDeviceid().equals("2")) {
            holder.ll_dimmer.setVisibility(View.GONE);
            holder.ll_SwitchBoards.setVisibility(View.GONE);
            holder.ll_RGB.setVisibility(View.VISIBLE);
            holder.ll_AC.setVisibility(View.GONE);
            holder.ll_Multimedia.setVisibility(View.GONE);

            // Restores the row label. Actions are scanned in order, and the first one whose load
            // id belongs to one of this control's RGB sub-controls labels the row from its
            // matching command. The labelled break ends both loops at that sub-control even when
            // none of its commands matches, so later actions are not tried.
            if (IFTTT_That_Activity.list_action != null) {
                loop:
                for (int i = 0; i < IFTTT_That_Activity.list_action.size(); i++) {
                    for (int m = 0; m < control.getRGBControls().size(); m++) {
                        Control rgbControl = control.getRGBControls().get(m);
                        if (IFTTT_That_Activity.list_action.get(i).getLoaduniqid().equals(rgbControl.getLoaduniqid())) {

                            for (int j = 0; j < rgbControl.getCommanddetail().size(); j++) {
                                Commanddetail rgbcommand = rgbControl.getCommanddetail().get(j);

                                if (rgbcommand.getCommandid().equals(IFTTT_That_Activity.list_action.get(i).getCommandid())) {
                                    // The label text comes from getRGBEventName, using the
                                    // sub-control's short name and the command's type string.
                                    holder.txtRGB_Selected.setText(getRGBEventName(rgbControl, rgbcommand, IFTTT_That_Activity.list_action.get(i)));

                                    // Only colour change shows a square swatch, tinted with the
                                    // entry's colour value. Other modes clear the drawable so an
                                    // earlier swatch does not stay on the row.
                                    if (rgbControl.getLoadsname().equals("RGBCOLCH")) {
                                        holder.txtRGB_Selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rgbcolorindicatore_squreshape, 0);
                                        // The entry's Cvalue must be a string Color.parseColor
                                        // accepts, or the tint call throws.
                                        setTextViewDrawableColor(holder.txtRGB_Selected, IFTTT_That_Activity.list_action.get(i).getCvalue());
                                    } else {
                                        holder.txtRGB_Selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    }
                                    break;
                                }
                            }
                            break loop;
                        }
                    }
                }
            }

            // The click handler captures this holder and position. The dialog writes its result
            // back into this holder's label.
            holder.ll_RGB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_RGB(holder, position);
                }
            });
        } else if (mDataset.get(position).getDeviceid().equals("7")) {

            holder.ll_dimmer.setVisibility(View.GONE);
            holder.ll_SwitchBoards.setVisibility(View.GONE);
            holder.ll_RGB.setVisibility(View.GONE);
            holder.ll_AC.setVisibility(View.VISIBLE);
            holder.ll_Multimedia.setVisibility(View.GONE);

            // Looks up the IR device for this load through the activity. The result is used
            // without a null check, so the activity must return a device for this id.
            String iruniqid = control.getIruniqid();
            Irdevice mIrdevice = activity.getIRDevice(iruniqid);
            ArrayList<Irload> list_of_IrLoad = mIrdevice.getIrload();

            // Only off and temperature commands label the row. The first entry for this load whose
            // command id is found among ACOFF commands shows Off; one found among ACTEMP commands
            // shows On with that command's type as the temperature and the Celsius sign. Swing and
            // fan speed entries label nothing, and scanning moves on to later entries until one
            // matches.
            if (IFTTT_That_Activity.list_action != null) {
                loop:
                for (int a = 0; a < IFTTT_That_Activity.list_action.size(); a++) {
                    IFTTT_Action_Entity actionEntity = IFTTT_That_Activity.list_action.get(a);
                    if (actionEntity.getLoaduniqid().equals(mDataset.get(position).getLoaduniqid())) {
                        for (int x = 0; x < list_of_IrLoad.size(); x++) {
                            if (list_of_IrLoad.get(x).getLshortname().equals("ACOFF")) {
                                for (int y = 0; y < list_of_IrLoad.get(x).getIrcommand().size(); y++) {
                                    if (actionEntity.getCommandid().equals(list_of_IrLoad.get(x).getIrcommand().get(y).getCommandid())) {
                                        holder.txtAC_Selected.setText("Off");
                                        break loop;
                                    }
                                }
                            } else if (list_of_IrLoad.get(x).getLshortname().equals("ACTEMP")) {
                                for (int y = 0; y < list_of_IrLoad.get(x).getIrcommand().size(); y++) {
                                    if (actionEntity.getCommandid().equals(list_of_IrLoad.get(x).getIrcommand().get(y).getCommandid())) {
                                        // The command type string is shown as the temperature,
                                        // followed by the degree Celsius sign.
                                        holder.txtAC_Selected.setText("On - " + list_of_IrLoad.get(x).getIrcommand().get(y).getCommandtype() + "\u2103");
                                        break loop;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Editing happens in the AC dialog. The row itself only opens it.
            holder.ll_AC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_AC(holder, position);
                }
            });
        } else if (mDataset.get(position).getDeviceid().equals("3")
                || (mDataset.get(position).getDeviceid().equals("1") && mDataset.get(position).getLoadsname().equals("DIM"))) {

            holder.ll_dimmer.setVisibility(View.VISIBLE);
            holder.ll_SwitchBoards.setVisibility(View.GONE);
            holder.ll_RGB.setVisibility(View.GONE);
            holder.ll_AC.setVisibility(View.GONE);
            holder.ll_Multimedia.setVisibility(View.GONE);

            // The seek bar starts disabled. It is enabled only when a saved entry is found or the
            // checkbox is ticked, so no value can be dragged while this load has no action.
            holder.seekBar_dimmer.setEnabled(false);
            // The load's raw dimming range. Entries store raw values within it, while the seek bar
            // shows 0 to 100 percent.
            final int min = mDataset.get(position).getMindimrange();
            final int max = mDataset.get(position).getMaxdimrange();
            // Restores a saved dimmer action by ticking the box and converting the stored raw
            // value back to a percentage with utils.calculateDimmerPercentage. Only the first
            // entry for this load is examined.
            if (IFTTT_That_Activity.list_action != null) {
                for (int j = 0; j < IFTTT_That_Activity.list_action.size(); j++) {
                    if (IFTTT_That_Activity.list_action.get(j).getLoaduniqid().equals(control.getLoaduniqid())) {
                        for (int k = 0; k < control.getCommanddetail().size(); k++) {
                            if (control.getCommanddetail().get(k).getCommandid().equals(IFTTT_That_Activity.list_action.get(j).getCommandid())) {
                                holder.chk_isEnableDimmer.setChecked(true);
                                holder.seekBar_dimmer.setEnabled(true);
                                // The stored Cvalue must parse as an int, or Integer.parseInt
                                // throws NumberFormatException.
                                int percentage = utils.calculateDimmerPercentage(min, max, Integer.parseInt(IFTTT_That_Activity.list_action.get(j).getCvalue()));
                                holder.seekBar_dimmer.setProgress(percentage);
                                holder.txtDimmerPercentage.setText(holder.seekBar_dimmer.getProgress() + "%");

                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // Any toggle first drops every entry equal to a probe holding only this load's id. A
            // tick then appends one fresh entry built from the current seek bar position, so
            // re-ticking replaces the earlier entry instead of adding beside it.
            holder.chk_isEnableDimmer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    logs.w("Checked", "Clicked ***********************************************");
                    holder.seekBar_dimmer.setEnabled(isChecked);
                    IFTTT_Action_Entity actionEntity = new IFTTT_Action_Entity();
                    actionEntity.setLoaduniqid(mDataset.get(position).getLoaduniqid());
                    if (IFTTT_That_Activity.list_action != null) {
                        while (IFTTT_That_Activity.list_action.remove(actionEntity)) ;
                    }
                    if (isChecked) {
                        // The percentage label is restored from the seek bar, which kept its
                        // position while the box was unticked.
                        holder.txtDimmerPercentage.setText(holder.seekBar_dimmer.getProgress() + "%");

                        IFTTT_Action_Entity entity = new IFTTT_Action_Entity();
                        entity.setHproomid(RoomDetails.getHproomid());
                        entity.setLoaduniqid(mDataset.get(position).getLoaduniqid());
                        entity.setDeviceid(mDataset.get(position).getDeviceid());
                        entity.setSubdeviceid(mDataset.get(position).getSubdeviceid());
                        entity.setHpdeviceid(mDataset.get(position).getHpDeviceID());
                        entity.setLoadtypeid(mDataset.get(position).getLoadtypeid());
                        entity.setLoadsname(mDataset.get(position).getLoadsname());
                        entity.setIsIR(mDataset.get(position).getIsIRdevice());
                        // A dimmer action always uses the load's first command, and the level
                        // travels in Cvalue. An empty command list throws
                        // IndexOutOfBoundsException here.
                        entity.setCommandid(mDataset.get(position).getCommanddetail().get(0).getCommandid());
                        // Example: a range of 0 to 255 at 40 percent gives 255 × 40 / 100 = 102,
                        // stored as the string "102".
                        int dimValue = getDimValueFromPercentage(min, max, holder.seekBar_dimmer.getProgress());
                        entity.setCvalue(dimValue + "");

                        // This append assumes list_action is not null; only the removal above is
                        // guarded.
                        IFTTT_That_Activity.list_action.add(entity);
                    } else {
                        // Unticking clears the percentage text but leaves the seek bar position,
                        // which is reused if the box is ticked again.
                        holder.txtDimmerPercentage.setText("");
                    }

                }
            });
            holder.seekBar_dimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the label follows the thumb while dragging. The action itself is
                    // updated once, when the drag ends.
                    holder.txtDimmerPercentage.setText(progress + "%");

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Writes the new raw value into every entry with this load's id. With no
                    // entry, as when the box is unticked, nothing changes. Assumes list_action is
                    // not null.
                    for (int i = 0; i < IFTTT_That_Activity.list_action.size(); i++) {

                        if (IFTTT_That_Activity.list_action.get(i).getLoaduniqid().equals(mDataset.get(position).getLoaduniqid())) {
                            IFTTT_That_Activity.list_action.get(i).setCvalue(getDimValueFromPercentage(min, max, holder.seekBar_dimmer.getProgress()) + "");
                        }
                    }
                }
            });
        } else if (mDataset.get(position).getIsmultimedia().equals("1")) {

            holder.ll_dimmer.setVisibility(View.GONE);
            holder.ll_SwitchBoards.setVisibility(View.GONE);
            holder.ll_RGB.setVisibility(View.GONE);
            holder.ll_AC.setVisibility(View.GONE);
            holder.ll_Multimedia.setVisibility(View.VISIBLE);

            // The multimedia dialog does the editing. The row itself only opens it.
            holder.ll_Multimedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_Multimedia(holder, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (mDataset == null) ? 0 : mDataset.size();
    }

    /**
     * The index must lie between 0 and the current size, or ArrayList.add throws
     * IndexOutOfBoundsException. Only the insertion is announced to RecyclerView.
     */
    public void addItem(Control dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public Control getItem(int position) {
        // Returns the live object, so changes a caller makes show up on the next bind.
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the stable id, so ids follow positions rather than items.
        return position;
    }

    /**
     * Empties the shared list without sending a change notification. The caller must notify the
     * adapter afterwards so the view matches the empty data.
     */
    public void clear() {
        mDataset.clear();
    }

    /**
     * Maps a 0 to 100 percentage onto the load's raw range and rounds it. Example: min 10, max 90
     * and progress 50 give 80 × 50 / 100 = 40, plus 10 = 50. Progress 1 on the same range gives
     * 0.8 + 10 = 10.8, which rounds to 11.
     */
    private int getDimValueFromPercentage(int min, int max, int progress) {
        float totalRange = max - min;
        float percentage = progress;
        float value = totalRange * percentage / 100;

        // A zero result skips the offset, so 0 percent always yields 0 rather than min. With min
        // 10, progress 0 returns 0, not 10.
        if (value != 0) {
            value = min + value;
        }
        Log.e("Dimmer Value", value + " " + Math.round(value));
        // Math.round on a float returns an int and rounds halves upward.
        return Math.round(value);
    }

    /**
     * Opens the RGB editor for one row. Three spinners nest: on/off first, then mode, then the
     * mode's command, with a colour picker replacing the command spinner for colour change.
     * Listeners record the choice in selectedRGBControl and selectedRGBCommandID. Save turns that
     * choice into an entry for one RGB sub-control, or, with nothing chosen, removes the entries
     * for all of them.
     */
    private void popup_RGB(DataObjectHolder pHolder, final int position) {
        // The two selection fields are shared by every dialog this adapter opens, so they are
        // reset on each open. A null control at Save means clear.
        selectedRGBControl = null;
        selectedRGBCommandID = null;
        // Final copies let the anonymous listeners below capture the holder and position.
        final DataObjectHolder holder = pHolder;
        final int pos = position;
        // The dialog is owned by the activity, so it needs a live activity to show.
        final Dialog dialog_RGB = new Dialog(activity);
        dialog_RGB.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_RGB.setContentView(R.layout.ifttt_popup_rgb);
        dialog_RGB.setCancelable(true);

        TextView tv_rgb_name = dialog_RGB.findViewById(R.id.tv_rgb_name);
        tv_rgb_name.setText(mDataset.get(position).getLoadname());

        Button btnSave = dialog_RGB.findViewById(R.id.btnSave);
        Button btnCancel = dialog_RGB.findViewById(R.id.btnCancel);

        final LinearLayout ll_rgbMode = dialog_RGB.findViewById(R.id.ll_rgbMode);
        final LinearLayout ll_rgbMode_command = dialog_RGB.findViewById(R.id.ll_rgbMode_command);
        final MaterialSpinner spinner_rgb_onoff = dialog_RGB.findViewById(R.id.spinner_rgb_onoff);
        final MaterialSpinner spinner_rgb_mode = dialog_RGB.findViewById(R.id.spinner_rgb_mode);

        final ColorPicker colorpicker = dialog_RGB.findViewById(R.id.colorpicker_rgb);
        colorpicker.setShowOldCenterColor(false);

        final TextView txt_RGBMode_command = dialog_RGB.findViewById(R.id.txt_RGBMode_command);
        final MaterialSpinner spinner_rgb_mode_command = dialog_RGB.findViewById(R.id.spinner_rgb_mode_command);

        // Mode choices are the RGB sub-controls other than RGBONOFF. The on/off spinner instead
        // lists the row control's own commands.
        ArrayList<Control> list_rgb_mode = new ArrayList<>();
        final ArrayList<Commanddetail> list_rgbOnOff_command = mDataset.get(position).getCommanddetail();
        // Starts empty and is refilled in place when a mode is picked. The command spinner's
        // adapter holds this same list, so it sees the change after notifyDataSetChanged.
        final ArrayList<Commanddetail> list_rgbModeCommands = new ArrayList<>();

        for (int i = 0; i < mDataset.get(position).getRGBControls().size(); i++) {
            if (!mDataset.get(position).getRGBControls().get(i).getLoadsname().equals("RGBONOFF")) {
                list_rgb_mode.add(mDataset.get(position).getRGBControls().get(i));
            }
        }
        spinner_rgb_mode.setAdapter(new IFTTT_RGBModeControl_Adapter(context, list_rgb_mode));
        final IFTTT_spinnerLoadEvent_Adapter spinner_rgbmode_cmd_adapter = new IFTTT_spinnerLoadEvent_Adapter(context, list_rgbModeCommands, "");
        spinner_rgb_mode_command.setAdapter(spinner_rgbmode_cmd_adapter);

        // Pre-selects the dialog from the first relevant entry. An entry for the row control
        // itself selects its on/off command. An entry for a mode sub-control selects the on/off
        // command of type "1", then the mode and its command, each at index plus one for the
        // leading entry, and for colour change also loads the stored colour into the picker.
        // Assumes list_action is not null.
        loop:
        for (int i = 0; i < IFTTT_That_Activity.list_action.size(); i++) {
            IFTTT_Action_Entity actionEntity = IFTTT_That_Activity.list_action.get(i);
            if (actionEntity.getLoaduniqid().equals(mDataset.get(position).getLoaduniqid())) {
                logs.e("Selected", mDataset.get(position).getLoaduniqid() + " on off");
                for (int j = 0; j < list_rgbOnOff_command.size(); j++) {
                    if (list_rgbOnOff_command.get(j).getCommandid().equals(actionEntity.getCommandid())) {
                        spinner_rgb_onoff.setSelection(j + 1);
                        break;
                    }
                }
                // Stops at the first entry for the row control, even when its command is not
                // found.
                break loop;
            } else {
                for (int l = 0; l < list_rgb_mode.size(); l++) {
                    logs.e("List mode ", list_rgb_mode.get(l).getLoadsname());
                    if (actionEntity.getLoaduniqid().equals(list_rgb_mode.get(l).getLoaduniqid())) {
                        for (int m = 0; m < list_rgbOnOff_command.size(); m++) {
                            // The on/off command of type "1" is the one that opens the mode
                            // section, so it is preselected whenever a mode entry was saved.
                            if (list_rgbOnOff_command.get(m).getCommandtype().equals("1")) {
                                spinner_rgb_onoff.setSelection(m + 1);
                                break;
                            }
                        }

                        if (list_rgb_mode.get(l).getLoadsname().equals("RGBCOLCH")) {
                            // The stored value must be a colour string Color.parseColor accepts,
                            // such as the "#aarrggbb" form Save writes, or it throws
                            // IllegalArgumentException.
                            colorpicker.setColor(Color.parseColor(actionEntity.getCvalue()));
                        }
                        // Mode position is the index in list_rgb_mode plus one, matching the
                        // spinner's leading entry.
                        spinner_rgb_mode.setSelection(l + 1);

                        for (int n = 0; n < list_rgb_mode.get(l).getCommanddetail().size(); n++) {
                            if (list_rgb_mode.get(l).getCommanddetail().get(n).getCommandid().equals(actionEntity.getCommandid())) {
                                spinner_rgb_mode_command.setSelection(n + 1);
                                break;
                            }
                        }
                        break loop;
                    }
                }
            }
        }

        // With no on/off commands, none of the three spinner listeners is attached. The selection
        // fields then stay null, and Save clears this row's RGB entries.
        if (list_rgbOnOff_command != null) {
            spinner_rgb_onoff.setAdapter(new IFTTT_spinnerLoadEvent_Adapter(context, list_rgbOnOff_command, mDataset.get(position).getLoadsname()));

            spinner_rgb_onoff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posOnOff, long id) {
                    logs.e("Spinner RGB On off", "" + posOnOff);
                    if (posOnOff != -1) {

                        // A command of type "1" opens the mode section, and Save stays disabled
                        // until a mode command is chosen. Any other command is saved against the
                        // row control itself, and both mode spinners are reset to the leading
                        // entry.
                        if (list_rgbOnOff_command.get(posOnOff).getCommandtype().equals("1")) {
                            ll_rgbMode.setVisibility(View.VISIBLE);
                            btnSave.setEnabled(false);
                        } else {
                            ll_rgbMode.setVisibility(View.GONE);
                            ll_rgbMode_command.setVisibility(View.GONE);
                            selectedRGBControl = mDataset.get(position);
                            // The command index is posOnOff without offset, read from the row
                            // control's command list, the same list the on/off adapter shows.
                            selectedRGBCommandID = mDataset.get(position).getCommanddetail().get(posOnOff).getCommandid();
                            btnSave.setEnabled(true);
                            spinner_rgb_mode.setSelection(0);
                            spinner_rgb_mode_command.setSelection(0);
                        }
                    } else {
                        selectedRGBControl = null;
                        selectedRGBCommandID = null;
                        spinner_rgb_mode.setSelection(-1);
                        spinner_rgb_mode_command.setSelection(-1);
                        ll_rgbMode.setVisibility(View.GONE);
                        ll_rgbMode_command.setVisibility(View.GONE);
                        btnSave.setEnabled(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // A touch marks the next mode change as the user's. Returning false leaves the touch
            // unconsumed, so the spinner still opens as usual.
            spinner_rgb_mode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isUserChangeRGBMode = true;
                    return false;
                }
            });

            spinner_rgb_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posRGBMode, long id) {
                    // Save is disabled until a mode command is chosen. Colour change re-enables it
                    // at once, because its command is fixed.
                    btnSave.setEnabled(false);

                    if (posRGBMode != -1) {
                        ll_rgbMode_command.setVisibility(View.VISIBLE);

                        // posRGBMode indexes list_rgb_mode directly, the same list the mode
                        // adapter shows.
                        selectedRGBControl = list_rgb_mode.get(posRGBMode);

                        if (!list_rgb_mode.get(posRGBMode).getLoadsname().equals("RGBCOLCH")) {
                            spinner_rgb_mode_command.setVisibility(View.VISIBLE);
                            colorpicker.setVisibility(View.GONE);
                            txt_RGBMode_command.setText("Select " + list_rgb_mode.get(posRGBMode).getLoadname());

                            // Refills the shared command list for the chosen mode. Only a
                            // user-driven mode change resets the command spinner to the leading
                            // entry; a change made by pre-selection keeps the command set from the
                            // saved entry.
                            list_rgbModeCommands.clear();
                            list_rgbModeCommands.addAll(list_rgb_mode.get(posRGBMode).getCommanddetail());
                            spinner_rgbmode_cmd_adapter.notifyDataSetChanged();
                            if (isUserChangeRGBMode) {
                                isUserChangeRGBMode = false;
                                spinner_rgb_mode_command.setSelection(0);
                            }
                        } else {
                            // Colour change always uses its first command, and the colour itself
                            // goes into Cvalue at Save.
                            selectedRGBCommandID = selectedRGBControl.getCommanddetail().get(0).getCommandid();
                            txt_RGBMode_command.setText("Select color");
                            spinner_rgb_mode_command.setSelection(0);
                            spinner_rgb_mode_command.setVisibility(View.GONE);
                            colorpicker.setVisibility(View.VISIBLE);
                            btnSave.setEnabled(true);
                        }
                    } else {
                        ll_rgbMode_command.setVisibility(View.GONE);
                        spinner_rgb_mode_command.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_rgb_mode_command.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posRGB_category_command, long id) {
                    logs.w("RGB On Command", "Called *****************************************");
                    if (posRGB_category_command != -1) {
                        btnSave.setEnabled(true);
                        // Reads the command from selectedRGBControl, which the mode listener must
                        // have set first. The index counts within that control's own commands.
                        selectedRGBCommandID = selectedRGBControl.getCommanddetail().get(posRGB_category_command).getCommandid();
                    } else {
                        btnSave.setEnabled(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // With a chosen control, Save rewrites existing entries or appends a new one, then
        // refreshes the row label. With no control, it removes the entries of every RGB
        // sub-control and resets the label to Select.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = -1;
                if (selectedRGBControl != null) {
                    int i;
                    // Checks whether any RGB sub-control already has an entry, using indexOf and
                    // the entry's equals on a probe holding only that sub-control's id. index
                    // stays -1 if none is found or list_action is null.
                    for (i = 0; i < mDataset.get(pos).getRGBControls().size(); i++) {
                        IFTTT_Action_Entity actionEntity = new IFTTT_Action_Entity();
                        actionEntity.setLoaduniqid(mDataset.get(pos).getRGBControls().get(i).getLoaduniqid());

                        if (IFTTT_That_Activity.list_action != null) {
                            index = IFTTT_That_Activity.list_action.indexOf(actionEntity);
                            if (index != -1) {
                                break;
                            }
                        }
                    }

                    IFTTT_Action_Entity entity = new IFTTT_Action_Entity();
                    entity.setHproomid(RoomDetails.getHproomid());
                    entity.setLoaduniqid(selectedRGBControl.getLoaduniqid());
                    entity.setDeviceid(selectedRGBControl.getDeviceid());
                    entity.setSubdeviceid(selectedRGBControl.getSubdeviceid());
                    entity.setHpdeviceid(selectedRGBControl.getHpDeviceID());
                    entity.setLoadtypeid(selectedRGBControl.getLoadtypeid());
                    entity.setLoadsname(selectedRGBControl.getLoadsname());
                    entity.setIsIR(selectedRGBControl.getIsIRdevice());
                    entity.setCommandid(selectedRGBCommandID);

                    // Only colour change gets a colour. Other modes keep an empty string, which
                    // also overwrites any colour on rewritten entries.
                    String color = "";
                    if (selectedRGBControl.getLoadsname().equals("RGBCOLCH")) {
                        int p = colorpicker.getColor();
                        logs.e("Color", "#" + Integer.toHexString(p));
                        // Integer.toHexString includes the alpha byte, so opaque red, 0xFFFF0000,
                        // becomes "#ffff0000", which Color.parseColor reads back on the next open.
                        color = "#" + Integer.toHexString(p);
                        entity.setCvalue(color);
                    }

                    // Every existing entry for any of the RGB sub-controls is re-pointed at the
                    // selected control and command, so switching modes updates the row's entry
                    // instead of adding a second one. Fields not set here, such as device ids or
                    // delay, keep their earlier values.
                    if (index != -1) {
                        for (i = 0; i < mDataset.get(pos).getRGBControls().size(); i++) {
                            String uniqid = mDataset.get(pos).getRGBControls().get(i).getLoaduniqid();
                            for (int j = 0; j < IFTTT_That_Activity.list_action.size(); j++) {
                                if (IFTTT_That_Activity.list_action.get(j).getLoaduniqid().equals(uniqid)) {
                                    IFTTT_That_Activity.list_action.get(j).setLoaduniqid(selectedRGBControl.getLoaduniqid());
                                    IFTTT_That_Activity.list_action.get(j).setLoadtypeid(selectedRGBControl.getLoadtypeid());
                                    IFTTT_That_Activity.list_action.get(j).setLoadsname(selectedRGBControl.getLoadsname());
                                    IFTTT_That_Activity.list_action.get(j).setCommandid(selectedRGBCommandID);
                                    IFTTT_That_Activity.list_action.get(j).setCvalue(color);
                                }
                            }
                        }
                    } else {
                        // No earlier entry for this row, so the new entry is appended. Assumes
                        // list_action is not null.
                        IFTTT_That_Activity.list_action.add(entity);
                    }

                    // Finds the saved command to label the row through getRGBEventName and, for
                    // colour change, adds a swatch tinted with the saved colour.
                    for (i = 0; i < selectedRGBControl.getCommanddetail().size(); i++) {
                        Commanddetail rgbcommand = selectedRGBControl.getCommanddetail().get(i);
                        if (rgbcommand.getCommandid().equals(selectedRGBCommandID)) {
                            holder.txtRGB_Selected.setText(getRGBEventName(selectedRGBControl, rgbcommand, entity));

                            if (selectedRGBControl.getLoadsname().equals("RGBCOLCH")) {
                                holder.txtRGB_Selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rgbcolorindicatore_squreshape, 0);
                                setTextViewDrawableColor(holder.txtRGB_Selected, entity.getCvalue());
                            } else {
                                holder.txtRGB_Selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                            break;
                        }
                    }
                } else {
                    // Clears every entry equal to a probe for each RGB sub-control, including
                    // several copies for the same one.
                    for (int x = 0; x < mDataset.get(pos).getRGBControls().size(); x++) {
                        IFTTT_Action_Entity actionEntity = new IFTTT_Action_Entity();
                        actionEntity.setLoaduniqid(mDataset.get(pos).getRGBControls().get(x).getLoaduniqid());
                        while (IFTTT_That_Activity.list_action.remove(actionEntity)) ;
                    }
                    holder.txtRGB_Selected.setText("Select");
                    holder.txtRGB_Selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                dialog_RGB.dismiss();
            }
        });


        // Cancel and the close icon only dismiss the dialog. list_action keeps whatever the last
        // Save wrote.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_RGB.dismiss();
            }
        });
        ImageView iv_close = dialog_RGB.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_RGB.dismiss();
            }
        });
        dialog_RGB.show();
    }

    /**
     * The control the RGB dialog saves against: the row control for an on/off command other than
     * type "1", otherwise the chosen mode sub-control. Null means clear.
     */
    private Control selectedRGBControl;
    /**
     * The command id to save, taken from the on/off, mode command or colour change choice.
     */
    private String selectedRGBCommandID;
    /**
     * Set by a touch on the mode spinner and cleared once the next mode change has used it, so
     * programmatic selections do not reset the command spinner.
     */
    private boolean isUserChangeRGBMode = false;

    /**
     * Opens the AC editor, whose four spinners are fed from the IR device's loads by short name:
     * ACOFF, ACSWING, ACFANSPEED and ACTEMP. Off and temperature exclude each other: picking one
     * clears the other, and off also clears and disables swing and fan speed. Save writes one
     * entry per chosen setting, tagged with that setting's IR load type id, and keeps an existing
     * entry's delay when it replaces it.
     */
    private void popup_AC(DataObjectHolder pHolder, final int position) {
        final DataObjectHolder holder = pHolder;
        final int pos = position;
        final String loaduniqid = mDataset.get(pos).getLoaduniqid();
        final String iruniqid = mDataset.get(pos).getIruniqid();
        // The same device lookup as in binding. getIrload is called on the result without a null
        // check.
        final Irdevice mIrdevice = activity.getIRDevice(iruniqid);
        final ArrayList<Irload> list_of_IrLoad = mIrdevice.getIrload();

        final Dialog dialog_AC = new Dialog(activity);
        dialog_AC.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_AC.setContentView(R.layout.ifttt_popup_ac);
        dialog_AC.setCancelable(true);

        TextView tv_ac_name = dialog_AC.findViewById(R.id.tv_ac_name);
        tv_ac_name.setText(mDataset.get(position).getLoadname());

        Button btnSave = dialog_AC.findViewById(R.id.btnSave);
        Button btnCancel = dialog_AC.findViewById(R.id.btnCancel);

        final MaterialSpinner spinner_ac_temp = dialog_AC.findViewById(R.id.spinner_ac_temp);
        final MaterialSpinner spinner_ac_fanSpeed = dialog_AC.findViewById(R.id.spinner_ac_fanSpeed);
        final MaterialSpinner spinner_ac_swing = dialog_AC.findViewById(R.id.spinner_ac_swing);
        final MaterialSpinner spinner_ac_off = dialog_AC.findViewById(R.id.spinner_ac_off);

        ArrayList<Ircommand> list_swings = new ArrayList<>();
        ArrayList<Ircommand> list_fan_speed = new ArrayList<>();
        ArrayList<Ircommand> list_temp = new ArrayList<>();
        ArrayList<Ircommand> list_off = new ArrayList<>();

        // If a short name appears twice, the later load's commands and adapter win. A missing
        // short name leaves its spinner without an adapter and its list empty.
        for (int i = 0; i < list_of_IrLoad.size(); i++) {
            if (list_of_IrLoad.get(i).getLshortname().equals("ACOFF")) {
                list_off = list_of_IrLoad.get(i).getIrcommand();
                spinner_ac_off.setAdapter(new IFTTT_spinnerIRLoadEvent_Adapter(context, list_off, list_of_IrLoad.get(i).getLshortname()));
            } else if (list_of_IrLoad.get(i).getLshortname().equals("ACSWING")) {
                list_swings = list_of_IrLoad.get(i).getIrcommand();
                spinner_ac_swing.setAdapter(new IFTTT_spinnerIRLoadEvent_Adapter(context, list_swings, list_of_IrLoad.get(i).getLshortname()));
            } else if (list_of_IrLoad.get(i).getLshortname().equals("ACFANSPEED")) {
                list_fan_speed = list_of_IrLoad.get(i).getIrcommand();
                spinner_ac_fanSpeed.setAdapter(new IFTTT_spinnerIRLoadEvent_Adapter(context, list_fan_speed, list_of_IrLoad.get(i).getLshortname()));
            } else if (list_of_IrLoad.get(i).getLshortname().equals("ACTEMP")) {
                list_temp = list_of_IrLoad.get(i).getIrcommand();
                spinner_ac_temp.setAdapter(new IFTTT_spinnerIRLoadEvent_Adapter(context, list_temp, list_of_IrLoad.get(i).getLshortname()));
            }
        }

        // Pre-selects from entries for this load, each at index plus one for the leading entry. An
        // off match ends the whole scan, while temperature, swing and fan matches let scanning
        // continue so all three can be restored. Assumes list_action is not null.
        loop:
        for (int i = 0; i < IFTTT_That_Activity.list_action.size(); i++) {
            IFTTT_Action_Entity actionEntity = IFTTT_That_Activity.list_action.get(i);
            if (actionEntity.getLoaduniqid().equals(loaduniqid)) {
                for (int j = 0; j < list_of_IrLoad.size(); j++) {
                    if (list_of_IrLoad.get(j).getLshortname().equals("ACOFF")) {
                        for (int k = 0; k < list_off.size(); k++) {
                            if (actionEntity.getCommandid().equals(list_off.get(k).getCommandid())) {
                                spinner_ac_off.setSelection(k + 1);
                                break loop;
                            }
                        }
                    } else if (list_of_IrLoad.get(j).getLshortname().equals("ACTEMP")) {
                        for (int k = 0; k < list_temp.size(); k++) {
                            if (actionEntity.getCommandid().equals(list_temp.get(k).getCommandid())) {
                                spinner_ac_temp.setSelection(k + 1);
                                break;
                            }
                        }
                    } else if (list_of_IrLoad.get(j).getLshortname().equals("ACSWING")) {
                        for (int k = 0; k < list_swings.size(); k++) {
                            if (actionEntity.getCommandid().equals(list_swings.get(k).getCommandid())) {
                                spinner_ac_swing.setSelection(k + 1);
                                break;
                            }
                        }
                    } else if (list_of_IrLoad.get(j).getLshortname().equals("ACFANSPEED")) {
                        for (int k = 0; k < list_fan_speed.size(); k++) {
                            if (actionEntity.getCommandid().equals(list_fan_speed.get(k).getCommandid())) {
                                spinner_ac_fanSpeed.setSelection(k + 1);
                                break;
                            }
                        }
                    }
                }
            }
        }

        spinner_ac_temp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posTEMP, long id) {
                // Choosing a temperature re-enables swing and fan speed and resets off to the
                // leading entry, since off and temperature exclude each other.
                if (posTEMP != -1) {
                    spinner_ac_swing.setEnabled(true);
                    spinner_ac_fanSpeed.setEnabled(true);
                    spinner_ac_off.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Swing and fan speed need no reaction here. Their positions are read at Save.
        spinner_ac_swing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_ac_fanSpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_ac_off.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posOff, long id) {
                // Choosing off resets temperature, swing and fan speed and locks the last two.
                // Returning to the leading entry unlocks them again.
                if (posOff != -1) {
                    spinner_ac_temp.setSelection(0);
                    spinner_ac_swing.setSelection(0);
                    spinner_ac_fanSpeed.setSelection(0);

                    spinner_ac_swing.setEnabled(false);
                    spinner_ac_fanSpeed.setEnabled(false);
                } else {
                    spinner_ac_swing.setEnabled(true);
                    spinner_ac_fanSpeed.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is reset first and set again only for off or temperature, so a save
                // with just swing or fan speed shows Select.
                holder.txtAC_Selected.setText("Select");

                // getSelectedItemPosition counts the leading entry as 0, so a chosen command sits
                // at position minus one in its list. Example: position 3 reads command index 2.
                if (spinner_ac_off.getSelectedItemPosition() != 0) {
                    for (int i = 0; i < list_of_IrLoad.size(); i++) {
                        if (list_of_IrLoad.get(i).getLshortname().equals("ACOFF")) {

                            // Switching off drops this AC's swing and fan speed actions
                            for (int k = 0; k < list_of_IrLoad.size(); k++) {
                                if (list_of_IrLoad.get(k).getLshortname().equals("ACSWING") || list_of_IrLoad.get(k).getLshortname().equals("ACFANSPEED")) {
                                    // removeActions matches by IR load type id, so this load's
                                    // temperature entry is left for the replacement step below.
                                    removeActions(mDataset.get(pos).getLoaduniqid(), list_of_IrLoad.get(k).getLoadtypeid());
                                }
                            }

                            IFTTT_Action_Entity entity = new IFTTT_Action_Entity();
                            entity.setHproomid(RoomDetails.getHproomid());
                            entity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                            entity.setDeviceid(mDataset.get(pos).getDeviceid());
                            entity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                            entity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                            entity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                            entity.setLoadsname(mDataset.get(pos).getLoadsname());
                            entity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                            entity.setIsIR(mDataset.get(pos).getIsIRdevice());
                            entity.setIrid(mDataset.get(pos).getHpirid());
                            entity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                            entity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(spinner_ac_off.getSelectedItemPosition() - 1).getCommandid());

                            // If an equal entry exists, every entry for this load in the ACOFF or
                            // ACTEMP slot, matched by IR load type id, is replaced with a fresh
                            // off entry carrying the old delay, so off takes a saved temperature's
                            // place. If no entry is in that slot, or no equal entry exists, the
                            // new entry is appended; a null list receives nothing.
                            if (IFTTT_That_Activity.list_action != null && IFTTT_That_Activity.list_action.contains(entity)) {
                                boolean isIRLoadTypeID_match = false;
                                for (int j = 0; j < IFTTT_That_Activity.list_action.size(); j++) {
                                    if (IFTTT_That_Activity.list_action.get(j).getLoaduniqid().equals(mDataset.get(pos).getLoaduniqid())) {
                                        for (int k = 0; k < list_of_IrLoad.size(); k++) {
                                            if (IFTTT_That_Activity.list_action.get(j).getIrloadtypeid().equals(list_of_IrLoad.get(k).getLoadtypeid())
                                                    && (list_of_IrLoad.get(k).getLshortname().equals("ACTEMP") || list_of_IrLoad.get(k).getLshortname().equals("ACOFF"))) {
                                                Log.e("AC Temp", "AVailable");
                                                isIRLoadTypeID_match = true;

                                                // The delay is the only field kept from the replaced
                                                // entry. Everything else is rebuilt from the row and
                                                // the dialog.
                                                String mdelay_value = IFTTT_That_Activity.list_action.get(j).getMdelay();

                                                IFTTT_Action_Entity actionEntity = new IFTTT_Action_Entity();
                                                actionEntity.setHproomid(RoomDetails.getHproomid());
                                                actionEntity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                                                actionEntity.setDeviceid(mDataset.get(pos).getDeviceid());
                                                actionEntity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                                                actionEntity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                                                actionEntity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                                                actionEntity.setLoadsname(mDataset.get(pos).getLoadsname());
                                                actionEntity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                                                actionEntity.setIsIR(mDataset.get(pos).getIsIRdevice());
                                                actionEntity.setIrid(mDataset.get(pos).getHpirid());
                                                actionEntity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                                                actionEntity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(spinner_ac_off.getSelectedItemPosition() - 1).getCommandid());
                                                actionEntity.setMdelay(mdelay_value);

                                                // set keeps the entry at its index, so the order of
                                                // actions is unchanged.
                                                IFTTT_That_Activity.list_action.set(j, actionEntity);
                                            }
                                        }
                                    }
                                }

                                if (!isIRLoadTypeID_match) {
                                    IFTTT_That_Activity.list_action.add(entity);
                                }
                            } else {
                                if (IFTTT_That_Activity.list_action != null) {
                                    IFTTT_That_Activity.list_action.add(entity);
                                }
                            }
                            holder.txtAC_Selected.setText("Off");
                            // Only the first load named ACOFF is used.
                            break;
                        }
                    }
                } else {
                    // Without off, each IR load is handled on its own, and temperature, fan speed
                    // and swing each replace or append their own entry. Fan speed and swing
                    // replace only entries of their own type, while temperature replaces an entry
                    // in either the temperature or the off slot.
                    for (int i = 0; i < list_of_IrLoad.size(); i++) {
                        logs.e("AC selected", list_of_IrLoad.get(i).getLshortname() + " " + spinner_ac_fanSpeed.getSelectedItemPosition() + " ");
                        if (list_of_IrLoad.get(i).getLshortname().equals("ACTEMP")) {
                            if (spinner_ac_temp.getSelectedItemPosition() != 0) {
                                IFTTT_Action_Entity entity = new IFTTT_Action_Entity();
                                entity.setHproomid(RoomDetails.getHproomid());
                                entity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                                entity.setDeviceid(mDataset.get(pos).getDeviceid());
                                entity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                                entity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                                entity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                                entity.setLoadsname(mDataset.get(pos).getLoadsname());
                                entity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                                entity.setIsIR(mDataset.get(pos).getIsIRdevice());
                                entity.setIrid(mDataset.get(pos).getHpirid());
                                entity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                                entity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(spinner_ac_temp.getSelectedItemPosition() - 1).getCommandid());
                                if (IFTTT_That_Activity.list_action != null && IFTTT_That_Activity.list_action.contains(entity)) {
                                    boolean isIRLoadTypeID_match = false;
                                    for (int j = 0; j < IFTTT_That_Activity.list_action.size(); j++) {
                                        if (IFTTT_That_Activity.list_action.get(j).getLoaduniqid().equals(mDataset.get(pos).getLoaduniqid())) {
                                            for (int k = 0; k < list_of_IrLoad.size(); k++) {
                                                if (IFTTT_That_Activity.list_action.get(j).getIrloadtypeid().equals(list_of_IrLoad.get(k).getLoadtypeid())
                                                        && (list_of_IrLoad.get(k).getLshortname().equals("ACTEMP") || list_of_IrLoad.get(k).getLshortname().equals("ACOFF"))) {
                                                    Log.e("AC Delay at " + j, IFTTT_That_Activity.list_action.get(j).getMdelay());
                                                    isIRLoadTypeID_match = true;

                                                    String mdelay_value = IFTTT_That_Activity.list_action.get(j).getMdelay();

                                                    IFTTT_Action_Entity actionEntity = new IFTTT_Action_Entity();
                                                    actionEntity.setHproomid(RoomDetails.getHproomid());
                                                    actionEntity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                                                    actionEntity.setDeviceid(mDataset.get(pos).getDeviceid());
                                                    actionEntity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                                                    actionEntity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                                                    actionEntity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                                                    actionEntity.setLoadsname(mDataset.get(pos).getLoadsname());
                                                    actionEntity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                                                    actionEntity.setIsIR(mDataset.get(pos).getIsIRdevice());
                                                    actionEntity.setIrid(mDataset.get(pos).getHpirid());
                                                    actionEntity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                                                    actionEntity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(spinner_ac_temp.getSelectedItemPosition() - 1).getCommandid());
                                                    actionEntity.setMdelay(mdelay_value);

                                                    IFTTT_That_Activity.list_action.set(j, actionEntity);
                                                }
                                            }
                                        }
                                    }
                                    if (!isIRLoadTypeID_match) {
                                        IFTTT_That_Activity.list_action.add(entity);
                                    }
                                } else {
                                    if (IFTTT_That_Activity.list_action != null) {
                                        IFTTT_That_Activity.list_action.add(entity);
                                    }
                                }
                                // The label shows the chosen temperature command's type with the
                                // Celsius sign, as binding does.
                                holder.txtAC_Selected.setText("On - " + list_of_IrLoad.get(i).getIrcommand().get(spinner_ac_temp.getSelectedItemPosition() - 1).getCommandtype() + "\u2103");
                            } else {
                                // No temperature chosen removes every entry equal to a probe
                                // holding only this load's id. This runs at ACTEMP's place in the
                                // IR load order.
                                IFTTT_Action_Entity entity = new IFTTT_Action_Entity();
                                entity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                                while (IFTTT_That_Activity.list_action.remove(entity)) ;
                            }
                        } else if (list_of_IrLoad.get(i).getLshortname().equals("ACFANSPEED")) {
                            // When no fan speed is chosen, nothing is removed, so an earlier fan
                            // speed entry stays in the list.
                            if (spinner_ac_fanSpeed.getSelectedItemPosition() != 0) {
                                logs.e("AC selected", " Fan speed");
                                IFTTT_Action_Entity entity = new IFTTT_Action_Entity();
                                entity.setHproomid(RoomDetails.getHproomid());
                                entity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                                entity.setDeviceid(mDataset.get(pos).getDeviceid());
                                entity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                                entity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                                entity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                                entity.setLoadsname(mDataset.get(pos).getLoadsname());
                                entity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                                entity.setIsIR(mDataset.get(pos).getIsIRdevice());
                                entity.setIrid(mDataset.get(pos).getHpirid());
                                entity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                                entity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(spinner_ac_fanSpeed.getSelectedItemPosition() - 1).getCommandid());
                                if (IFTTT_That_Activity.list_action != null && IFTTT_That_Activity.list_action.contains(entity)) {
                                    boolean isIRLoadTypeID_match = false;
                                    for (int j = 0; j < IFTTT_That_Activity.list_action.size(); j++) {
                                        if (IFTTT_That_Activity.list_action.get(j).getLoaduniqid().equals(mDataset.get(pos).getLoaduniqid())) {
                                            for (int k = 0; k < list_of_IrLoad.size(); k++) {
                                                // Unlike temperature, only an entry whose IR load
                                                // type is ACFANSPEED is replaced here.
                                                if (IFTTT_That_Activity.list_action.get(j).getIrloadtypeid().equals(list_of_IrLoad.get(k).getLoadtypeid())
                                                        && list_of_IrLoad.get(k).getLshortname().equals("ACFANSPEED")) {
                                                    isIRLoadTypeID_match = true;

                                                    String mdelay_value = IFTTT_That_Activity.list_action.get(j).getMdelay();

                                                    IFTTT_Action_Entity actionEntity = new IFTTT_Action_Entity();
                                                    actionEntity.setHproomid(RoomDetails.getHproomid());
                                                    actionEntity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                                                    actionEntity.setDeviceid(mDataset.get(pos).getDeviceid());
                                                    actionEntity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                                                    actionEntity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                                                    actionEntity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                                                    actionEntity.setLoadsname(mDataset.get(pos).getLoadsname());
                                                    actionEntity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                                                    actionEntity.setIsIR(mDataset.get(pos).getIsIRdevice());
                                                    actionEntity.setIrid(mDataset.get(pos).getHpirid());
                                                    actionEntity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                                                    actionEntity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(spinner_ac_fanSpeed.getSelectedItemPosition() - 1).getCommandid());
                                                    actionEntity.setMdelay(mdelay_value);

                                                    IFTTT_That_Activity.list_action.set(j, actionEntity);
                                                }
                                            }
                                        }
                                    }
                                    if (!isIRLoadTypeID_match) {
                                        IFTTT_That_Activity.list_action.add(entity);
                                    }
                                } else {
                                    if (IFTTT_That_Activity.list_action != null) {
                                        IFTTT_That_Activity.list_action.add(entity);
                                    }
                                }
                            }
                        } else if (list_of_IrLoad.get(i).getLshortname().equals("ACSWING")) {
                            // As with fan speed, an unchosen swing leaves any saved swing entry
                            // untouched.
                            if (spinner_ac_swing.getSelectedItemPosition() != 0) {
                                IFTTT_Action_Entity entity = new IFTTT_Action_Entity();
                                entity.setHproomid(RoomDetails.getHproomid());
                                entity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                                entity.setDeviceid(mDataset.get(pos).getDeviceid());
                                entity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                                entity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                                entity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                                entity.setLoadsname(mDataset.get(pos).getLoadsname());
                                entity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                                entity.setIsIR(mDataset.get(pos).getIsIRdevice());
                                entity.setIrid(mDataset.get(pos).getHpirid());
                                entity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                                entity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(spinner_ac_swing.getSelectedItemPosition() - 1).getCommandid());
                                if (IFTTT_That_Activity.list_action != null && IFTTT_That_Activity.list_action.contains(entity)) {
                                    boolean isIRLoadTypeID_match = false;
                                    for (int j = 0; j < IFTTT_That_Activity.list_action.size(); j++) {
                                        if (IFTTT_That_Activity.list_action.get(j).getLoaduniqid().equals(mDataset.get(pos).getLoaduniqid())) {
                                            for (int k = 0; k < list_of_IrLoad.size(); k++) {
                                                // Only an entry whose IR load type is ACSWING is
                                                // replaced here.
                                                if (IFTTT_That_Activity.list_action.get(j).getIrloadtypeid().equals(list_of_IrLoad.get(k).getLoadtypeid())
                                                        && list_of_IrLoad.get(k).getLshortname().equals("ACSWING")) {
                                                    isIRLoadTypeID_match = true;

                                                    String mdelay_value = IFTTT_That_Activity.list_action.get(j).getMdelay();

                                                    IFTTT_Action_Entity actionEntity = new IFTTT_Action_Entity();
                                                    actionEntity.setHproomid(RoomDetails.getHproomid());
                                                    actionEntity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                                                    actionEntity.setDeviceid(mDataset.get(pos).getDeviceid());
                                                    actionEntity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                                                    actionEntity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                                                    actionEntity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                                                    actionEntity.setLoadsname(mDataset.get(pos).getLoadsname());
                                                    actionEntity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                                                    actionEntity.setIsIR(mDataset.get(pos).getIsIRdevice());
                                                    actionEntity.setIrid(mDataset.get(pos).getHpirid());
                                                    actionEntity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                                                    actionEntity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(spinner_ac_swing.getSelectedItemPosition() - 1).getCommandid());
                                                    actionEntity.setMdelay(mdelay_value);

                                                    IFTTT_That_Activity.list_action.set(j, actionEntity);
                                                }
                                            }
                                        }
                                    }
                                    if (!isIRLoadTypeID_match) {
                                        IFTTT_That_Activity.list_action.add(entity);
                                    }
                                } else {
                                    if (IFTTT_That_Activity.list_action != null) {
                                        IFTTT_That_Activity.list_action.add(entity);
                                    }
                                }
                            }

                        }
                    }
                }
                // The dialog closes after Save whatever was written. Cancel and the close icon
                // below leave list_action unchanged.
                dialog_AC.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_AC.dismiss();
            }
        });

        ImageView iv_close = dialog_AC.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_AC.dismiss();
            }
        });
        dialog_AC.show();
    }

    /**
     * Opens a grid of this device's IR loads, leaving out those named BLANK. Each load carries its
     * chosen command index in CmdIDSelectedinIFTTT, with -1 for none. Save appends or replaces one
     * entry per marked load, matched by load id and IR load type id with the delay kept, and
     * removes the entries of loads left at -1.
     */
    private void popup_Multimedia(DataObjectHolder pHolder, final int position) {
        final int pos = position;

        final String iruniqid = mDataset.get(pos).getIruniqid();
        final Irdevice mIrdevice = activity.getIRDevice(iruniqid);
        final ArrayList<Irload> list_of_IrLoad = new ArrayList<>();

        for (int i = 0; i < mIrdevice.getIrload().size(); i++) {
            if (!mIrdevice.getIrload().get(i).getLshortname().equals("BLANK")) {
                Irload irLoad = mIrdevice.getIrload().get(i);
                // Resets the mark on the Irload object returned by the device itself, the same
                // object the dialog list holds, before it is restored from saved actions below.
                irLoad.setCmdIDSelectedinIFTTT(-1);
                list_of_IrLoad.add(irLoad);
            }
        }

        final Dialog dialog_Multimedia = new Dialog(activity);
        dialog_Multimedia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_Multimedia.setContentView(R.layout.ifttt_popup_multimedia);
        dialog_Multimedia.setCancelable(true);

        TextView tv_multimedia_name = dialog_Multimedia.findViewById(R.id.tv_multimedia_name);
        tv_multimedia_name.setText(mDataset.get(position).getLoadname());

        Button btnSave = dialog_Multimedia.findViewById(R.id.btnSave);
        Button btnCancel = dialog_Multimedia.findViewById(R.id.btnCancel);
        final RecyclerView multimedia_recyclerview = dialog_Multimedia.findViewById(R.id.recyleview_irLoaddetails);
        multimedia_recyclerview.setHasFixedSize(false);
        // Two columns that scroll vertically. Items may differ in height, which the staggered
        // layout allows.
        multimedia_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        multimedia_recyclerview.setVisibility(View.VISIBLE);

        // The grid's adapter is given list_of_IrLoad itself. Save reads the marks on these same
        // objects.
        final IFTTT_irLoads_Adapter ir_adapter = new IFTTT_irLoads_Adapter(list_of_IrLoad, activity,null);
        multimedia_recyclerview.setAdapter(ir_adapter);
        ir_adapter.notifyDataSetChanged();

        // Restores marks from all actions, not only this load's. Any entry whose command id
        // matches a command of a listed load marks that command's index, and a later match
        // overwrites an earlier one. Assumes list_action is not null.
        for (int i = 0; i < IFTTT_That_Activity.list_action.size(); i++) {
            IFTTT_Action_Entity actionEntity = IFTTT_That_Activity.list_action.get(i);
            for (int j = 0; j < list_of_IrLoad.size(); j++) {
                for (int k = 0; k < list_of_IrLoad.get(j).getIrcommand().size(); k++) {
                    if (list_of_IrLoad.get(j).getIrcommand().get(k).getCommandid().equals(actionEntity.getCommandid())) {
                        list_of_IrLoad.get(j).setCmdIDSelectedinIFTTT(k);
                    }
                }
            }
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listed load is saved or cleared on its own.
                for (int i = 0; i < list_of_IrLoad.size(); i++) {
                    if (list_of_IrLoad.get(i).getCmdIDSelectedinIFTTT() != -1) {
                        IFTTT_Action_Entity entity = new IFTTT_Action_Entity();
                        entity.setHproomid(RoomDetails.getHproomid());
                        entity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                        entity.setDeviceid(mDataset.get(pos).getDeviceid());
                        entity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                        entity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                        entity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                        entity.setLoadsname(mDataset.get(pos).getLoadsname());
                        entity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                        entity.setIsIR(mDataset.get(pos).getIsIRdevice());
                        entity.setIrid(mDataset.get(pos).getHpirid());
                        entity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                        // The mark is an index into the load's own command list, with no
                        // leading-entry offset, unlike the spinners.
                        entity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(list_of_IrLoad.get(i).getCmdIDSelectedinIFTTT()).getCommandid());
                        // Replaces every entry with this load's id and the same IR load type id,
                        // keeping its delay. It appends when none matches or no equal entry
                        // exists; a null list receives nothing.
                        if (IFTTT_That_Activity.list_action != null && IFTTT_That_Activity.list_action.contains(entity)) {
                            boolean isIRLoadTypeID_match = false;
                            for (int j = 0; j < IFTTT_That_Activity.list_action.size(); j++) {
                                if (IFTTT_That_Activity.list_action.get(j).getLoaduniqid().equals(mDataset.get(pos).getLoaduniqid())
                                        && IFTTT_That_Activity.list_action.get(j).getIrloadtypeid().equals(list_of_IrLoad.get(i).getLoadtypeid())) {
                                    isIRLoadTypeID_match = true;

                                    String mdelay_value = IFTTT_That_Activity.list_action.get(j).getMdelay();

                                    IFTTT_Action_Entity actionEntity = new IFTTT_Action_Entity();
                                    actionEntity.setHproomid(RoomDetails.getHproomid());
                                    actionEntity.setLoaduniqid(mDataset.get(pos).getLoaduniqid());
                                    actionEntity.setDeviceid(mDataset.get(pos).getDeviceid());
                                    actionEntity.setSubdeviceid(mDataset.get(pos).getSubdeviceid());
                                    actionEntity.setHpdeviceid(mDataset.get(pos).getHpDeviceID());
                                    actionEntity.setLoadtypeid(mDataset.get(pos).getLoadtypeid());
                                    actionEntity.setLoadsname(mDataset.get(pos).getLoadsname());
                                    actionEntity.setIrsubdeviceid(mIrdevice.getIrsubdeviceid());
                                    actionEntity.setIsIR(mDataset.get(pos).getIsIRdevice());
                                    actionEntity.setIrid(mDataset.get(pos).getHpirid());
                                    actionEntity.setIrloadtypeid(list_of_IrLoad.get(i).getLoadtypeid());
                                    actionEntity.setCommandid(list_of_IrLoad.get(i).getIrcommand().get(list_of_IrLoad.get(i).getCmdIDSelectedinIFTTT()).getCommandid());
                                    actionEntity.setMdelay(mdelay_value);

                                    IFTTT_That_Activity.list_action.set(j, actionEntity);
                                }
                            }
                            if (!isIRLoadTypeID_match) {
                                IFTTT_That_Activity.list_action.add(entity);
                            }
                        } else {
                            if (IFTTT_That_Activity.list_action != null) {
                                IFTTT_That_Activity.list_action.add(entity);
                            }
                        }
                    } else {
                        // An unmarked load drops any saved entry of its IR load type for this
                        // load.
                        removeActions(mDataset.get(pos).getLoaduniqid(), list_of_IrLoad.get(i).getLoadtypeid());
                    }
                    logs.e("Selected", list_of_IrLoad.get(i).getLoadname() + " " + list_of_IrLoad.get(i).getCmdIDSelectedinIFTTT());
                }
                dialog_Multimedia.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_Multimedia.dismiss();
            }
        });

        ImageView iv_close = dialog_Multimedia.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_Multimedia.dismiss();
            }
        });
        dialog_Multimedia.show();
    }

    // Drops the chosen actions of this load's IR load type
    private void removeActions(String loaduniqid, String irloadtypeid) {
        // Removal goes through the iterator because removing through the list while iterating
        // throws ConcurrentModificationException.
        Iterator<IFTTT_Action_Entity> iterator = IFTTT_That_Activity.list_action.iterator();
        while (iterator.hasNext()) {
            IFTTT_Action_Entity action = iterator.next();
            if (action.getLoaduniqid().equals(loaduniqid) && action.getIrloadtypeid().equals(irloadtypeid)) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds the row label from a sub-control's short name and the command's type string.
     * Examples: RGBONOFF with type "0" gives Off, and other RGBONOFF types return the type
     * unchanged; RGBFL with type "3" gives On - Flicker 3; RGBCOLCH gives On with a trailing
     * space, because the swatch shows the colour. An unknown short name returns the type.
     */
    private String getRGBEventName(Control mRGBControl, Commanddetail commanddetail, IFTTT_Action_Entity actionEntity) {
        String name = commanddetail.getCommandtype();
        if (mRGBControl.getLoadsname().equals("RGBONOFF")) {
            if (commanddetail.getCommandtype().equals("0")) {
                name = "Off";
            }
        } else if (mRGBControl.getLoadsname().equals("RGBVM")) {
            name = "On - " + commanddetail.getCommandtype();
        } else if (mRGBControl.getLoadsname().equals("RGBFL")) {
            name = "On - Flicker " + commanddetail.getCommandtype();
        } else if (mRGBControl.getLoadsname().equals("RGBTR")) {
            name = "On - Transition " + commanddetail.getCommandtype();
        } else if (mRGBControl.getLoadsname().equals("RGBCOLCH")) {
            logs.w("COLOR Change ", " Name ****************************************");
            name = "On ";
        }
        return name;
    }

    /**
     * Tints each non-null compound drawable using SRC_IN, which keeps the drawable's shape and
     * replaces its colours. cValue must be a format Color.parseColor accepts, or it throws
     * IllegalArgumentException.
     */
    private void setTextViewDrawableColor(TextView textView, String cValue) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(Color.parseColor(cValue), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Holds the views of all five panels. onBindViewHolder shows one of them and wires its
     * listeners on each bind.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView LoadName, txtRGB_Selected, txtAC_Selected,txtMultimedia_Selected;
        CheckBox chk_isEnableDimmer;
        LinearLayout ll_load_detail, ll_SwitchBoards, ll_dimmer, ll_RGB, ll_AC,ll_Multimedia;
        MaterialSpinner spinner_loads_switchboards;
        SeekBar seekBar_dimmer;
        TextView txtDimmerPercentage;

        /**
         * Looks up every panel view once per holder. All ids come from item_ifttt_load_details.
         */
        DataObjectHolder(View itemView) {
            super(itemView);
            LoadName = itemView.findViewById(R.id.txt_LoadName);
            ll_load_detail = itemView.findViewById(R.id.ll_load_detail);
            ll_SwitchBoards = itemView.findViewById(R.id.ll_SwitchBoards);
            ll_dimmer = itemView.findViewById(R.id.ll_dimmer);
            ll_RGB = itemView.findViewById(R.id.ll_RGB);
            ll_AC = itemView.findViewById(R.id.ll_AC);
            ll_Multimedia = itemView.findViewById(R.id.ll_Multimedia);
            spinner_loads_switchboards = itemView.findViewById(R.id.spinner_loads_switchboards);
            txtDimmerPercentage = itemView.findViewById(R.id.txtDimmerPercentage);
            chk_isEnableDimmer = itemView.findViewById(R.id.chk_isEnableDimmer);
            seekBar_dimmer = itemView.findViewById(R.id.seekBar_dimmer);
            txtRGB_Selected = itemView.findViewById(R.id.txtRGB_Selected);
            txtAC_Selected = itemView.findViewById(R.id.txtAC_Selected);
            txtMultimedia_Selected = itemView.findViewById(R.id.txtMultimedia_Selected);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
