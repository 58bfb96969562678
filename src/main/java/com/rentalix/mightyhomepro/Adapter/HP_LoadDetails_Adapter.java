/*
 * Binds a room's list of Control rows to icons, names and badges, and turns taps into device
 * commands. Each command goes either to a per-device TCP helper or through the activity's publish
 * call, depending on the control's connection type. Binding reads state that other methods also
 * write: preferences keyed by load id hold the last fan index, dimmer level, AC temperature and AC
 * status, and the fields of the open fan, dimmer, curtain, AC or RGB popup let a rebind refresh
 * that popup. Long presses open those popups, which send commands as the user moves sliders,
 * pickers and buttons. setHP_RoomID must run before the list is shown, because it supplies the
 * dataset and the all-off device types; mood and all-off sequences run on worker threads and
 * return to the UI thread to show progress and rebind rows.
 */
package com.rentalix.mightyhomepro.Adapter;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Commanddetail;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.DeviceCheckboxGeneralization;
import com.rentalix.mightyhomepro.Entity.Devicedetail;
import com.rentalix.mightyhomepro.Entity.IFTTT_Action_Entity;
import com.rentalix.mightyhomepro.Entity.Ircommand;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.Entity.Setup;
import com.rentalix.mightyhomepro.Entity.Status;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Spinner_Custom;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;

import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import top.defaults.colorpicker.ColorObserver;
import top.defaults.colorpicker.ColorPickerView;

/**
 * Adapter that drives the load list in the rooms screen. Binds each row to its
 * load data, colours and animates the icon and status text, keeps the open
 * popups in step with the load state, and handles the click and long-press
 * actions for each device type.
 *
 * Adapter for the room's load list. It turns load and device states into outgoing
 * commands, over TCP or publish, and refreshes the list afterwards.
 */
public class HP_LoadDetails_Adapter extends RecyclerView.Adapter<HP_LoadDetails_Adapter.DataObjectHolder> {
    private String TAG = "HP_LoadDetails_Adapter";
    /**
     * Context given to the constructor. It is used for Glide loads, colour resources and IR
     * command building, so it has to stay valid while the adapter is in use.
     */
    private Context context;
    /**
     * The same context cast to the rooms activity. That activity owns the TCP helpers, the publish
     * calls, the IR command lists, the device details and the sound flag. The cast in the
     * constructor fails for any other kind of context.
     */
    private Rooms_Activity_final rooms_activity;
    /**
     * Device types offered in the all-off settings popup. setHP_RoomID rebuilds this list, the
     * grid adapter edits the selection flags in place, and checkDeviceTypeSelected walks it during
     * do_allOff.
     */
    private ArrayList<DeviceCheckboxGeneralization> list_UniqueDeviceType;
    /**
     * Rows shown by the list. setHP_RoomID assigns the list by reference, so every method that
     * reads it needs that call first, and changes the caller makes to the list are seen here.
     * Click handlers and rebinds change these Control objects in place.
     */
    private ArrayList<Control> mDataset;
    /**
     * Single blocking dialog shared by the mood and all-off sequences. It cannot be cancelled, so
     * it stays up until hideProgress dismisses it at the end of the sequence.
     */
    private ProgressDialog progressDialog;
    /**
     * Room id that, joined with the activity's home plan id and a device type id, forms the
     * preference key of the all-off selection for that type in this room.
     */
    private String hpRoomID = "";
    /**
     * Load unique ids of the loads each popup was last opened for. onBindViewHolder compares the
     * bound row's load id with these, and pushes the row's new state into a popup only when the
     * popup is showing and the ids match.
     */
    private String dimmer_popup_ID = "";
    private String fan_popup_ID = "";
    private String curtain_popup_ID = "";
    private String ac_popup_ID = "";
    private String rgb_popup_ID = "";
    //Dimmer
    private ArrayList<Control> listRGBControls;
    /**
     * Dimmer popup and its views. Each popup_Dimmer_vertical call replaces them, and
     * onBindViewHolder updates them while dimmer_popup_ID matches the bound row.
     */
    private Dialog dialog_Dimmer;
    private BoxedVertical seekBar_dimmer;
    private TextView tv_dimmer_percentage_dialog, tv_dimmer_name_dialog;

    //fan
    private Dialog dialog_fanspeed;
    /**
     * Fan speed popup bar and labels. popup_FanSpeed_vertical replaces them on each opening, and
     * onBindViewHolder moves the bar and enables or disables it to follow the row.
     */
    private BoxedVertical seekBar_fanSpeed;
    private TextView txt_FanSpeed_dialog, txt_FanName_dialog;


    //curtain
    private TextView txt_cr_open_timeout, txt_cr_close_timeout, tv_curtain_name_dialog;
    /**
     * Curtain popup views, filled by popup_Curtain. The countdown runnables and onBindViewHolder
     * read them while the popup is open, so they hold the views of the most recently opened
     * curtain popup.
     */
    private LinearLayout rv_Curtain;
    private Dialog dialog_curtain;

    /**
     * Handlers created on the thread that builds the adapter. The open and close countdowns post
     * and cancel their runnables on them; the runnables touch views, so that thread has to be the
     * UI thread.
     */
    private Handler mHandler_cr_Open = new Handler();
    private Handler mHandler_cr_Close = new Handler();
    private ImageView imageView_cr_open, imageView_cr_close, imageView_cr_stop;
    /**
     * Pressed and unpressed icon URLs for curtain open, close and stop. They are filled while a
     * curtain row is bound, so popup_Curtain and the countdowns show the icons of whichever
     * curtain row was bound last.
     */
    private String iconOpenPressURL, iconOpenUnPressURL, iconClosePressURL, iconCloseUnPressURL,
            iconStopPressURL, iconStopUnPressURL;
    /**
     * Progress bar shown over the curtain popup after the CURLS command is sent. A rebind with
     * curtain status 1, 2 or 3 hides it.
     */
    private ProgressBar pb_curtain;
    /**
     * cr_timeout is the number of seconds the running countdown shows next. cr_dialog_pos is the
     * row index of the curtain whose popup is open; the runnables use it to write the remaining
     * time and the final status back into that row.
     */
    private int cr_timeout = 0, cr_dialog_pos;

    // Ac Dialog
    private TextView tv_ac_name_dialog;
    /**
     * AC popup, kept so rebinds can recolour its title when the connection state of the matching
     * row changes.
     */
    private Dialog dialog_ac;

    //RGB
    private TextView tv_rgb_name_dialog;
    /**
     * RGB popup, kept so rebinds can recolour its title when the connection state of the matching
     * row changes.
     */
    private Dialog dialog_RGB;
    /**
     * True only between the start and the end of a drag on the dimmer bar. onPointsChanged updates
     * the percentage label only while it is set.
     */
    private boolean isStartDimmerTracking = false;


    private String[] cmdSwing = null;
    private String[] cmdFanSpeed = null;
    private String[] frqSwing = null;
    private String[] frqFanSpeed = null;
    private String[] dataPrefixSwing = null;
    private String[] dataPrefixFanSpeed = null;
    /**
     * Index of the current temperature in the AC's ACTEMP command list, or -1 when the AC is off
     * or no temperature is known. The temperature up and down buttons step from this value, and
     * every successful send stores the new index here.
     */
    int ACTempCurrentPosition = -1;

    /**
     * RGB picker data filled by popup_RGB. For transition, flicker and mode there are three
     * parallel arrays: the labels shown, the command strings sent and their command ids, all
     * indexed by the picker value.
     */
    String[] strTransition = null;
    String[] strFlicker = null;
    String[] strMode = null;
    String[] cmdTransition = null;
    String[] cmdFlicker = null;
    String[] cmdMode = null;

    /**
     * Command ids matching cmdTransition, cmdFlicker and cmdMode index for index. A picker change
     * records one of them as the row's last operated command.
     */
    String[] cmdTransitionID = null;
    String[] cmdFlickerID = null;
    String[] cmdModeID = null;
    /**
     * Load unique ids of the RGB transition, flicker and mode sub-controls. A picker change
     * records the matching one as the row's last operated load.
     */
    String LoadUniqueID_Mode = null;
    String LoadUniqueID_Flicker = null;
    String LoadUniqueID_Transition = null;

    /**
     * Set to true just before the colour observer is subscribed. The observer clears it on its
     * first call instead of sending a colour, so only later colours produce commands.
     */
    boolean setInitialColorFirstTime = false;
    /**
     * Needs a Rooms_Activity_final context. It builds one non-cancellable progress dialog that all
     * background actions reuse. The dataset is not set here; setHP_RoomID supplies it later.
     */
    public HP_LoadDetails_Adapter(Context context) {
        this.context = context;
        rooms_activity = (Rooms_Activity_final) context;
        progressDialog = new ProgressDialog(rooms_activity);
        progressDialog.setMessage("Performing action...");
        progressDialog.setCancelable(false);
        logs.e("Adapter", "onCreateViewHolder");

        // Stable ids come from getItemId, which returns the position, so a row's id is tied to its
        // place in the list and not to its load.
        setHasStableIds(true);

    }

    /**
     * Every row inflates the same layout. The view type from getItemViewType only keeps holders
     * from being reused at another position.
     */
    @Override
    public HP_LoadDetails_Adapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_load_details, parent, false);

        return new HP_LoadDetails_Adapter.DataObjectHolder(view);
    }

    // Counts the curtain open timeout down once per second, then resets the curtain buttons
    public Runnable create_time_cr_open = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the remaining seconds, stores them in the row so a rebind can resume
            // from there, then counts down by one and schedules itself again. Example: starting at
            // 3, the label shows 3s, 2s and 1s one second apart, and the next tick, with 0, ends
            // the countdown.
            if (cr_timeout != 0) {
                mDataset.get(cr_dialog_pos).setCurtain_timeout(cr_timeout);
                txt_cr_open_timeout.setText((cr_timeout) + "s");
                cr_timeout = cr_timeout - 1;
                mHandler_cr_Open.postDelayed(this, 1000);
            } else {
                mHandler_cr_Open.removeCallbacks(create_time_cr_open);
                txt_cr_open_timeout.setVisibility(View.GONE);

                mDataset.get(cr_dialog_pos).setCurtainStatus(3);
                imageView_cr_open.setEnabled(true);
                imageView_cr_close.setEnabled(true);
                imageView_cr_stop.setEnabled(false);
                set_ImageAlpha(imageView_cr_open, imageView_cr_close, imageView_cr_stop);

                Glide.with(context).load((iconOpenUnPressURL)).into(imageView_cr_open);
                Glide.with(context).load(iconCloseUnPressURL).into(imageView_cr_close);
            }

        }
    };
    // Counts the curtain close timeout down once per second, then resets the curtain buttons
    public Runnable create_time_cr_close = new Runnable() {
        @Override
        public void run() {
            // Same countdown as the open one, but on the close label and the close handler. Both
            // runnables read and write cr_timeout and cr_dialog_pos.
            if (cr_timeout != 0) {
                mDataset.get(cr_dialog_pos).setCurtain_timeout(cr_timeout);
                txt_cr_close_timeout.setText(cr_timeout + "s");
                cr_timeout = cr_timeout - 1;
                mHandler_cr_Close.postDelayed(this, 1000);
            } else {
                // At zero the row is set to status 3 and the buttons go back to the idle state, as
                // at the end of the open countdown.
                mHandler_cr_Close.removeCallbacks(create_time_cr_close);
                txt_cr_close_timeout.setVisibility(View.GONE);

                mDataset.get(cr_dialog_pos).setCurtainStatus(3);
                imageView_cr_open.setEnabled(true);
                imageView_cr_close.setEnabled(true);
                imageView_cr_stop.setEnabled(false);

                set_ImageAlpha(imageView_cr_open, imageView_cr_close, imageView_cr_stop);

                Glide.with(context).load((iconOpenUnPressURL)).into(imageView_cr_open);
                Glide.with(context).load(iconCloseUnPressURL).into(imageView_cr_close);
            }

        }
    };

    /**
     * Binding sets the name, picks the icon, shows the connection and feedback indicators,
     * refreshes any open popup for this load, fills the badge and installs the tap and long-press
     * handlers. Several later steps overwrite the icon chosen earlier: the on state, the AC state
     * and the curtain data are applied in that order.
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // Icon URLs are built from the row's off and on icon names. The off icon is the default,
        // and the on icon replaces it further down when the row is on.
        final String loadIcon = "https://assets.homecontrol.example/"+mDataset.get(position).getOfficon();
        final String loadIcon_ON = "https://assets.homecontrol.example/"+mDataset.get(position).getOnicon();
        // Multimedia rows show the fixed label Multimedia instead of their load name.
        if(mDataset.get(position).getIsmultimedia().equals("1")){
            holder.LoadName.setText("Multimedia");
        } else {
            holder.LoadName.setText(mDataset.get(position).getLoadname());
        }
        // Curtain rows (id 4), AC rows (id 7) and multimedia rows take their icon from the icon
        // list entry named CDI, ADI or MDI respectively. If no entry matches, this step loads no
        // icon. All other rows use their own off icon.
        if(mDataset.get(position).getDeviceid().equals("4")){
            for (int i = 0; i < mDataset.get(position).getIcons().size(); i++) {
                if(mDataset.get(position).getIcons().get(i).getLoadsname().equals("CDI")){
                    String loadIcon1 = "https://assets.homecontrol.example/"+mDataset.get(position).getIcons().get(i).getOfficon();
                    Glide.with(context)
                            .load(loadIcon1)
                            .into(holder.imgLoadIcon);
                    break;
                }
            }
        } else if(mDataset.get(position).getDeviceid().equals("7")){
            for (int i = 0; i < mDataset.get(position).getIcons().size(); i++) {
                if(mDataset.get(position).getIcons().get(i).getLoadsname().equals("ADI")){
                    String loadIcon1 = "https://assets.homecontrol.example/"+mDataset.get(position).getIcons().get(i).getOfficon();
                    Glide.with(context)
                            .load(loadIcon1)
                            .into(holder.imgLoadIcon);
                    break;
                }
            }
        } else if(mDataset.get(position).getIsmultimedia().equals("1")){
            for (int i = 0; i < mDataset.get(position).getIcons().size(); i++) {
                if(mDataset.get(position).getIcons().get(i).getLoadsname().equals("MDI")){
                    String loadIcon1 = "https://assets.homecontrol.example/"+mDataset.get(position).getIcons().get(i).getOfficon();
                    Glide.with(context)
                            .load(loadIcon1)
                            .into(holder.imgLoadIcon);
                    break;
                }
            }
        } else {
            Glide.with(context)
                    .load(loadIcon)
                    .into(holder.imgLoadIcon);
        }
        // The TCP helper is looked up by the "IP:PORT" key of the row. The tap handler below
        // captures this instance, while the popups and AC actions look the helper up again at send
        // time.
        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(mDataset.get(position).getIP() + ":" + mDataset.get(position).getPORT());
        // All-off (id 0) and mood (id 9999) rows skip the connection states: both indicators are
        // hidden and the name stays black.
        if(mDataset.get(position).getDeviceid().equals("0")){
            //All Off switch
            holder.LoadName.setTextColor(context.getResources().getColor(R.color.black));
            holder.avi_ConnectingProcess.setVisibility(View.GONE);
            holder.avi_FeedbackProcess.setVisibility(View.GONE);
        } else if(mDataset.get(position).getDeviceid().equals("9999")){
            holder.LoadName.setTextColor(context.getResources().getColor(R.color.black));
            holder.avi_ConnectingProcess.setVisibility(View.GONE);
            holder.avi_FeedbackProcess.setVisibility(View.GONE);
        } else if (mDataset.get(position).getConnectionStatus()==2) {  // Connected successfully
            holder.avi_ConnectingProcess.setVisibility(View.GONE);
            if(mDataset.get(position).isFeedbackReceived()){
                holder.avi_FeedbackProcess.setVisibility(View.GONE);
            } else {
                holder.avi_FeedbackProcess.setVisibility(View.VISIBLE);
            }
            holder.LoadName.setTextColor(context.getResources().getColor(R.color.black));
            if(mDataset.get(position).getLoadsname().equals("SBFAN")){
                if(dialog_fanspeed!=null){
                    if(dialog_fanspeed.isShowing()){
                        if(fan_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            txt_FanName_dialog.setTextColor(context.getResources().getColor(R.color.black));
                            seekBar_fanSpeed.setEnabled(true);
                        }
                    }
                }
            } else if(mDataset.get(position).getLoadsname().equals("DIM")){
                if(dialog_Dimmer!=null){
                    if(dialog_Dimmer.isShowing()){
                        if(dimmer_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            tv_dimmer_name_dialog.setTextColor(context.getResources().getColor(R.color.black));
                            seekBar_dimmer.setEnabled(true);
                        }
                    }
                }
            } else if(mDataset.get(position).getDeviceid().equals("7")){
                if(dialog_ac!=null){
                    if(dialog_ac.isShowing()){
                        if(ac_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            tv_ac_name_dialog.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    }
                }
            } else if(mDataset.get(position).getDeviceid().equals("2")){
                if(dialog_RGB!=null){
                    if(dialog_RGB.isShowing()){
                        if(rgb_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            tv_rgb_name_dialog.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    }
                }
            } else if(mDataset.get(position).getDeviceid().equals("4")){
                if(dialog_curtain!=null){
                    if(dialog_curtain.isShowing()){
                        if(curtain_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            tv_curtain_name_dialog.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    }
                }
            }
        } else if(mDataset.get(position).getConnectionStatus()==1) { // not connected
            holder.avi_ConnectingProcess.setVisibility(View.VISIBLE);
            holder.avi_FeedbackProcess.setVisibility(View.GONE);
            holder.LoadName.setTextColor(context.getResources().getColor(R.color.red));
        } else if(mDataset.get(position).getConnectionStatus()==3){
            holder.avi_ConnectingProcess.setVisibility(View.GONE);
            holder.avi_FeedbackProcess.setVisibility(View.GONE);
            holder.LoadName.setTextColor(context.getResources().getColor(R.color.red));
            if(mDataset.get(position).getLoadsname().equals("SBFAN")){
                if(dialog_fanspeed!=null){
                    if(dialog_fanspeed.isShowing()){
                        if(fan_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            txt_FanName_dialog.setTextColor(context.getResources().getColor(R.color.red));
                            seekBar_fanSpeed.setEnabled(false);
                        }
                    }
                }
            } else if(mDataset.get(position).getLoadsname().equals("DIM")){
                if(dialog_Dimmer!=null){
                    if(dialog_Dimmer.isShowing()){
                        if(dimmer_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            tv_dimmer_name_dialog.setTextColor(context.getResources().getColor(R.color.red));
                            seekBar_dimmer.setEnabled(false);
                        }
                    }
                }
            } else if(mDataset.get(position).getDeviceid().equals("7")){
                if(dialog_ac!=null){
                    if(dialog_ac.isShowing()){
                        if(ac_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            tv_ac_name_dialog.setTextColor(context.getResources().getColor(R.color.red));
                        }
                    }
                }
            } else if(mDataset.get(position).getDeviceid().equals("2")){
                if(dialog_RGB!=null){
                    if(dialog_RGB.isShowing()){
                        if(rgb_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            tv_rgb_name_dialog.setTextColor(context.getResources().getColor(R.color.red));
                        }
                    }
                }
            } else if(mDataset.get(position).getDeviceid().equals("4")){
                if(dialog_curtain!=null){
                    if(dialog_curtain.isShowing()){
                        if(curtain_popup_ID.equals(mDataset.get(position).getLoaduniqid())){
                            tv_curtain_name_dialog.setTextColor(context.getResources().getColor(R.color.red));
                            imageView_cr_open.setEnabled(false);
                            imageView_cr_close.setEnabled(false);
                            imageView_cr_stop.setEnabled(false);
                        }
                    }
                }
            }
        }
        // On rows load the on icon over the one chosen above. Fans spin with an animation picked
        // by their speed and show the speed as a badge; dimmers show a percentage badge unless the
        // slider is hidden.
        if(mDataset.get(position).isON_Off_Status()) {
            Glide.with(context)
                    .load(loadIcon_ON)
                    .into(holder.imgLoadIcon);
            if(mDataset.get(position).getLoadsname().equals("SBFAN")){
                // animate returns null below speed 1.
                Animation mAnimation = animate(mDataset.get(position).getFanSpeed());
                holder.imgLoadIcon.startAnimation(mAnimation);
                holder.txtBadge.setVisibility(View.VISIBLE);
                holder.txtBadge.setText(mDataset.get(position).getFanSpeed()+"");
                if(dialog_fanspeed!=null){
                    if(dialog_fanspeed.isShowing()){
                        if(fan_popup_ID.equals(mDataset.get(position).getLoaduniqid())) {
                            seekBar_fanSpeed.setValue(mDataset.get(position).getFanSpeed());
                            txt_FanSpeed_dialog.setText(mDataset.get(position).getFanSpeed()+"");
                        }
                    }
                }
            } else if(mDataset.get(position).getLoadsname().equals("DIM")){
                if(mDataset.get(position).getHidedimslider()!=1){
                    int minimum_val  = mDataset.get(position).getMindimrange();
                    // The badge percentage comes from utils.calculateDimmerPercentage over the
                    // row's minimum and maximum range. The popup bar holds the raw level minus the
                    // minimum, the same offset popup_Dimmer_vertical uses.
                    int Dimmval = utils.calculateDimmerPercentage(minimum_val, mDataset.get(position).getMaxdimrange(), mDataset.get(position).getDimmer_Val());
                    holder.txtBadge.setVisibility(View.VISIBLE);
                    holder.txtBadge.setText(Dimmval + "%");
                    if(dialog_Dimmer!=null){
                        if(dialog_Dimmer.isShowing()) {
                            if(dimmer_popup_ID.equals(mDataset.get(position).getLoaduniqid())) {
                                seekBar_dimmer.setValue(mDataset.get(position).getDimmer_Val()-minimum_val);
                                tv_dimmer_percentage_dialog.setText(Dimmval + "");
                            }
                        }
                    }
                } else {
                    holder.txtBadge.setVisibility(View.GONE);
                }


            } else if(mDataset.get(position).getDeviceid().equals("2")){
            }

        } else {
            // Off rows stop any fan animation and hide the badge. An open fan or dimmer popup for
            // this load still gets the current speed or level, so it matches the device even after
            // the device was switched off.
            holder.imgLoadIcon.clearAnimation();
            holder.txtBadge.setVisibility(View.GONE);
            if(mDataset.get(position).getLoadsname().equals("SBFAN")){
                if(dialog_fanspeed!=null){
                    if(dialog_fanspeed.isShowing()) {
                        if (fan_popup_ID.equals(mDataset.get(position).getLoaduniqid())) {
                            seekBar_fanSpeed.setValue(mDataset.get(position).getFanSpeed());
                            txt_FanSpeed_dialog.setText(mDataset.get(position).getFanSpeed() + "");
                        }
                    }
                }
            } else if(mDataset.get(position).getLoadsname().equals("DIM")){
                if(dialog_Dimmer!=null){
                    if(dialog_Dimmer.isShowing()) {
                        if(dimmer_popup_ID.equals(mDataset.get(position).getLoaduniqid())) {
                            int minimum_val = mDataset.get(position).getMindimrange();
                            int Dimmval = utils.calculateDimmerPercentage(minimum_val, mDataset.get(position).getMaxdimrange(), mDataset.get(position).getDimmer_Val());
                            seekBar_dimmer.setValue(mDataset.get(position).getDimmer_Val() - minimum_val);
                            tv_dimmer_percentage_dialog.setText(Dimmval + "");
                            logs.e("Dimmer Off",Dimmval+"");
                        }
                    }
                }
            }
        }

        // AC rows take their on/off state from the saved status command id. With no saved id the
        // row is off. A saved ACOFF id turns it off. A saved ACTEMP id turns it on only while
        // connected and shows that entry's command type with a degree sign as the badge.
        if(mDataset.get(position).getDeviceid().equals("7")){
            String iruniqid = mDataset.get(position).getIruniqid();
            ArrayList<Irload> irloads = rooms_activity.getIRCommands(iruniqid);
            String acStatusPrefsID = "AcLastStatusID_key"+mDataset.get(position).getLoaduniqid();
            String last_status_id = SessionManagement.getStringValue(rooms_activity,acStatusPrefsID,null);
            if(last_status_id==null){
                holder.txtBadge.setText("");
                mDataset.get(position).setON_Off_Status(false);
            } else {
                for (int i = 0; i < irloads.size(); i++) {
                    // The breaks leave only the inner command loop; the outer loop goes on to the
                    // remaining IR loads.
                    for (int j = 0; j < irloads.get(i).getIrcommand().size(); j++) {
                        if(irloads.get(i).getIrcommand().get(j).getCommandid().equals(last_status_id)){
                            if(irloads.get(i).getLshortname().equals("ACOFF")){
                                mDataset.get(position).setON_Off_Status(false);
                                holder.txtBadge.setText("");
                                holder.txtBadge.setVisibility(View.GONE);
                                break;
                            } else if(irloads.get(i).getLshortname().equals("ACTEMP")){
                                if(mDataset.get(position).getConnectionStatus()==2) {
                                    mDataset.get(position).setON_Off_Status(true);
                                    holder.txtBadge.setVisibility(View.VISIBLE);
                                    holder.txtBadge.setText(irloads.get(i).getIrcommand().get(j).getCommandtype() + "℃");
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // The AC icon comes from the ACON entry's on icon when the row is on and from the
            // ACOFF entry's off icon when it is off. Either one replaces the icons loaded earlier
            // in this method.
            if(mDataset.get(position).isON_Off_Status()){
                for (int i = 0; i < irloads.size(); i++) {
                    if(irloads.get(i).getLshortname().equals("ACON")){
                        String iosURL_ON = "https://assets.homecontrol.example/"+irloads.get(i).getOnicon();
                        Glide.with(context)
                                .load(iosURL_ON)
                                .into(holder.imgLoadIcon);
                        break;
                    }
                }
            } else {
                holder.txtBadge.setVisibility(View.GONE);
                for (int i = 0; i < irloads.size(); i++) {
                    if(irloads.get(i).getLshortname().equals("ACOFF")){
                        String iosURL_OFF = "https://assets.homecontrol.example/"+irloads.get(i).getOfficon();
                        Glide.with(context)
                                .load(iosURL_OFF)
                                .into(holder.imgLoadIcon);
                        break;
                    }
                }
            }
        }

        // Curtain rows refresh the shared icon URL fields from their CurtainOpen, CurtainClose and
        // CurtainStop commands. Then, if the curtain popup is open for this load, the popup is
        // redrawn from the row's curtain status and timeout.
        if(mDataset.get(position).getDeviceid().equals("4")) {
            for (int i = 0; i < mDataset.get(position).getCommanddetail().size(); i++) {
                if (mDataset.get(position).getCommanddetail().get(i).getCommandtype().equals("CurtainOpen")){
                    iconOpenPressURL = "https://assets.homecontrol.example/" + mDataset.get(position).getCommanddetail().get(i).getOnicon();
                    iconOpenUnPressURL = "https://assets.homecontrol.example/" + mDataset.get(position).getCommanddetail().get(i).getOfficon();
                } else if (mDataset.get(position).getCommanddetail().get(i).getCommandtype().equals("CurtainClose")){
                    iconClosePressURL = "https://assets.homecontrol.example/" + mDataset.get(position).getCommanddetail().get(i).getOnicon();
                    iconCloseUnPressURL = "https://assets.homecontrol.example/" + mDataset.get(position).getCommanddetail().get(i).getOfficon();
                } else if (mDataset.get(position).getCommanddetail().get(i).getCommandtype().equals("CurtainStop")) {
                    iconStopPressURL = "https://assets.homecontrol.example/" + mDataset.get(position).getCommanddetail().get(i).getOnicon();
                    iconStopUnPressURL = "https://assets.homecontrol.example/" + mDataset.get(position).getCommanddetail().get(i).getOfficon();
                }
            }
            if(dialog_curtain!=null){
                if(dialog_curtain.isShowing()) {
                    if(curtain_popup_ID.equals(mDataset.get(position).getLoaduniqid())) {
                        logs.e("Curtain", "Popup status " + mDataset.get(position).getCurtainStatus());
                        // The rebind takes over the countdown: the position and the remaining
                        // seconds are reread from the row, which the runnables keep current on
                        // every tick.
                        cr_dialog_pos = position;
                        cr_timeout  = mDataset.get(position).getCurtain_timeout();
                        Glide.with(context)
                                .load(iconStopUnPressURL)
                                .into(imageView_cr_stop);
                        // Status 1 locks open and close, enables stop, shows the open button as
                        // pressed and restarts the open countdown. Removing the callback first
                        // stops repeated rebinds from queueing a second copy of the runnable.
                        if(mDataset.get(position).getCurtainStatus() == 1){
                            pb_curtain.setVisibility(View.GONE);
                            rv_Curtain.setBackgroundColor(Color.TRANSPARENT);
                            imageView_cr_open.setEnabled(false);
                            imageView_cr_close.setEnabled(false);
                            imageView_cr_stop.setEnabled(true);
                            set_ImageAlpha(imageView_cr_open,imageView_cr_close,imageView_cr_stop);
                            txt_cr_open_timeout.setText(cr_timeout+"s");
                            txt_cr_open_timeout.setVisibility(View.VISIBLE);
                            txt_cr_close_timeout.setVisibility(View.GONE);
                            Glide.with(context)
                                    .load(iconOpenPressURL)
                                    .into(imageView_cr_open);
                            Glide.with(context)
                                    .load(iconCloseUnPressURL)
                                    .into(imageView_cr_close);
                            mHandler_cr_Open.removeCallbacks(create_time_cr_open);
                            mHandler_cr_Open.postDelayed(create_time_cr_open, 0);

                        } else if(mDataset.get(position).getCurtainStatus() == 2){
                            pb_curtain.setVisibility(View.GONE);
                            rv_Curtain.setBackgroundColor(Color.TRANSPARENT);
                            imageView_cr_open.setEnabled(false);
                            imageView_cr_close.setEnabled(false);
                            imageView_cr_stop.setEnabled(true);
                            set_ImageAlpha(imageView_cr_open,imageView_cr_close,imageView_cr_stop);
                            txt_cr_close_timeout.setText(cr_timeout+"s");
                            txt_cr_open_timeout.setVisibility(View.GONE);
                            txt_cr_close_timeout.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(iconOpenUnPressURL)
                                    .into(imageView_cr_open);
                            Glide.with(context)
                                    .load(iconClosePressURL)
                                    .into(imageView_cr_close);
                            mHandler_cr_Close.removeCallbacks(create_time_cr_close);
                            mHandler_cr_Close.postDelayed(create_time_cr_close, 0);
                        } else if(mDataset.get(position).getCurtainStatus() == 3){
                            pb_curtain.setVisibility(View.GONE);
                            rv_Curtain.setBackgroundColor(Color.TRANSPARENT);
                            imageView_cr_open.setEnabled(true);
                            imageView_cr_close.setEnabled(true);
                            imageView_cr_stop.setEnabled(false);
                            set_ImageAlpha(imageView_cr_open,imageView_cr_close,imageView_cr_stop);
                            txt_cr_open_timeout.setVisibility(View.GONE);
                            txt_cr_close_timeout.setVisibility(View.GONE);
                            Glide.with(context)
                                    .load(iconOpenUnPressURL)
                                    .into(imageView_cr_open);
                            Glide.with(context)
                                    .load(iconCloseUnPressURL)
                                    .into(imageView_cr_close);
                            mHandler_cr_Close.removeCallbacks(create_time_cr_close);
                            mHandler_cr_Open.removeCallbacks(create_time_cr_open);
                        }
                    }
                }
            }

        }

        // The handlers capture the bound position. Because getItemViewType returns the position, a
        // holder is only rebound at that same position, so the captured value stays right until
        // rows are inserted or removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.printLog(TAG,"Load Clicked "+mDataset.get(position).getIP()+" "+mDataset.get(position).getLoadsname());
                // sendMessage routes each command by connection type: 1 goes to the TCP helper
                // captured above, 2 is published on this row's SUB topic.
                String SUB_Topic = mDataset.get(position).getSUB_Topic();
                // Basic loads act only when connected (status 2); a tap in any other state does
                // nothing.
                if(mDataset.get(position).getDeviceid().equals("1")){
                    //Basic Load
                    if(mDataset.get(position).getConnectionStatus()==2) {
                        switch_sound();
                        // SBL toggles. When the row is on, every command of type 0 is sent; when
                        // it is off, every command of type 1. There is no break, so several
                        // commands of one type are all sent. The on/off state is not changed here;
                        // only the feedback flag is cleared.
                        if(mDataset.get(position).getLoadsname().equals("SBL")){
                            for (int i = 0; i < mDataset.get(position).getCommanddetail().size(); i++) {
                                if(mDataset.get(position).isON_Off_Status()){
                                    if(mDataset.get(position).getCommanddetail().get(i).getCommandtype().equals("0")){
                                        String command = mDataset.get(position).getCommanddetail().get(i).getCommand();
                                        int connType = mDataset.get(position).getConnectionType();
                                        sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                        mDataset.get(position).setFeedbackReceived(false);
                                    }
                                } else {
                                    if(mDataset.get(position).getCommanddetail().get(i).getCommandtype().equals("1")){
                                        String command = mDataset.get(position).getCommanddetail().get(i).getCommand();
                                        int connType = mDataset.get(position).getConnectionType();
                                        sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                        mDataset.get(position).setFeedbackReceived(false);
                                    }
                                }
                            }
                        } else if(mDataset.get(position).getLoadsname().equals("SBFAN")){
                            // A running fan is switched off with its first command. A stopped fan
                            // restarts at the index saved under FanID plus the load id, or, with
                            // nothing saved, at the smaller of 3 and the last index: 5 commands
                            // give index 3, 3 commands give index 2.
                            if(mDataset.get(position).isON_Off_Status()){
                                String command = mDataset.get(position).getCommanddetail().get(0).getCommand();
                                int connType = mDataset.get(position).getConnectionType();
                                sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                mDataset.get(position).setFeedbackReceived(false);
                            } else {
                                String FanIDPrefsKey = "FanID"+mDataset.get(position).getLoaduniqid();
                                int prevFanIndex = SessionManagement.getIntValue(rooms_activity,FanIDPrefsKey,Math.min(3, mDataset.get(position).getCommanddetail().size() - 1));
                                String command = mDataset.get(position).getCommanddetail().get(prevFanIndex).getCommand();
                                int connType = mDataset.get(position).getConnectionType();
                                sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                mDataset.get(position).setFeedbackReceived(false);
                            }
                        } else if(mDataset.get(position).getLoadsname().equals("DIM")){
                            // A dimmer that is on gets its first type 1 template with every
                            // underscore replaced by 0.
                            if (mDataset.get(position).isON_Off_Status()){
                                for (int j = 0; j < mDataset.get(position).getCommanddetail().size(); j++) {
                                    if(mDataset.get(position).getCommanddetail().get(j).getCommandtype().equals("1")){

                                        String command = mDataset.get(position).getCommanddetail().get(j).getCommand().replace("_","0");
                                        int connType = mDataset.get(position).getConnectionType();
                                        sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                        mDataset.get(position).setFeedbackReceived(false);
                                        break;
                                    }
                                }

                            } else {
                                // Turning a dimmer on reuses the last nonzero level saved under
                                // DimmerID plus the load id, which defaults to the maximum range.
                                // If the slider is hidden, the maximum is sent instead. Example:
                                // with a saved level of 60 each underscore in the template becomes
                                // 60; with the slider hidden and a maximum of 100 it becomes 100.
                                int maxDimRange = mDataset.get(position).getMaxdimrange();
                                String dimmPrefsKey ="DimmerID"+mDataset.get(position).getLoaduniqid();
                                int prevDimVal = SessionManagement.getIntValue(rooms_activity,dimmPrefsKey,maxDimRange);

                                for (int j = 0; j < mDataset.get(position).getCommanddetail().size(); j++) {
                                    if(mDataset.get(position).getCommanddetail().get(j).getCommandtype().equals("1")){
                                        String command = mDataset.get(position).getCommanddetail().get(j).getCommand();
                                        if(mDataset.get(position).getHidedimslider()!=1) {
                                            command = command.replace("_", prevDimVal + "");
                                        } else {
                                            command = command.replace("_", maxDimRange + "");
                                        }
                                        int connType = mDataset.get(position).getConnectionType();
                                        sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                        mDataset.get(position).setFeedbackReceived(false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if (mDataset.get(position).getDeviceid().equals("20")){
                    if(mDataset.get(position).getConnectionStatus()==2) {
                        switch_sound();
                        if(mDataset.get(position).getLoadsname().equals("SPL")){
                            for (int i = 0; i < mDataset.get(position).getCommanddetail().size(); i++) {
                                if(mDataset.get(position).isON_Off_Status()){
                                    if(mDataset.get(position).getCommanddetail().get(i).getCommandtype().equals("0")){
                                        String command = mDataset.get(position).getCommanddetail().get(i).getCommand();
                                        int connType = mDataset.get(position).getConnectionType();
                                        sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                        mDataset.get(position).setFeedbackReceived(false);
                                    }
                                } else {
                                    if(mDataset.get(position).getCommanddetail().get(i).getCommandtype().equals("1")){
                                        String command = mDataset.get(position).getCommanddetail().get(i).getCommand();
                                        int connType = mDataset.get(position).getConnectionType();
                                        sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                        mDataset.get(position).setFeedbackReceived(false);
                                    }
                                }
                            }
                        }

                    }
                } else if(mDataset.get(position).getDeviceid().equals("4")){
                    //curtain
                    popup_Curtain(position);

                } else if(mDataset.get(position).getDeviceid().equals("2")){
                    //RGB Circle
                    if(mDataset.get(position).getConnectionStatus()==2) {
                        // RGB circle rows toggle the same way and also record the sent command id
                        // and this load's id as the row's last operated command and load.
                        switch_sound();
                        for (int i = 0; i < mDataset.get(position).getCommanddetail().size(); i++) {
                            if(mDataset.get(position).isON_Off_Status()){
                                if(mDataset.get(position).getCommanddetail().get(i).getCommandtype().equals("0") ){
                                    String command = mDataset.get(position).getCommanddetail().get(i).getCommand();
                                    int connType = mDataset.get(position).getConnectionType();
                                    sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                    mDataset.get(position).setFeedbackReceived(false);
                                    String commandID = mDataset.get(position).getCommanddetail().get(i).getCommandid();
                                    mDataset.get(position).setLastOperateCommandID(commandID);
                                    mDataset.get(position).setLastOperateLoadID(mDataset.get(position).getLoaduniqid());
                                }
                            } else {
                                if(mDataset.get(position).getCommanddetail().get(i).getCommandtype().equals("1")){
                                    String command = mDataset.get(position).getCommanddetail().get(i).getCommand();
                                    int connType = mDataset.get(position).getConnectionType();
                                    sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                    mDataset.get(position).setFeedbackReceived(false);
                                    String commandID = mDataset.get(position).getCommanddetail().get(i).getCommandid();
                                    mDataset.get(position).setLastOperateCommandID(commandID);
                                    mDataset.get(position).setLastOperateLoadID(mDataset.get(position).getLoaduniqid());
                                }
                            }
                        }
                    }
                } else if(mDataset.get(position).getDeviceid().equals("7")){
                    // AC rows keep their state on the phone. After sending, the handler changes
                    // the on/off flag, saves the status id, publishes it as a retained message on
                    // the PUB topic plus /acstatus/ and the load id, and rebinds the row at once.
                    String PUB_TOPIC = mDataset.get(position).getPUB_Topic();
                    //AC Device
                    String acStatusPrefsID = "AcLastStatusID_key"+mDataset.get(position).getLoaduniqid();
                    String iruniqid = mDataset.get(position).getIruniqid();
                    ArrayList<Irload> irloads = rooms_activity.getIRCommands(iruniqid);
                    // The control's first command is the channel part. utils.getIRCMD combines it
                    // with the IR entry's frequency data, frequency and command into the bytes
                    // that are sent.
                    String command = mDataset.get(position).getCommanddetail().get(0).getCommand();
                    // Switching off sends the first type 0 command of the first ACOFF load. The
                    // outer break stops after that load even if it held no type 0 command.
                    if(mDataset.get(position).isON_Off_Status()){
                        if(mDataset.get(position).getConnectionStatus()==2) {
                            switch_sound();
                            for (int j = 0; j < irloads.size(); j++) {
                                if (irloads.get(j).getLshortname().equals("ACOFF")) {
                                    for (int k = 0; k < irloads.get(j).getIrcommand().size(); k++) {
                                        if (irloads.get(j).getIrcommand().get(k).getCommandtype().equals("0")) {
                                            String IRcommand = irloads.get(j).getIrcommand().get(k).getCommand();
                                            String IRfrequency = irloads.get(j).getIrcommand().get(k).getFrequency();
                                            String IRfrequencyData = irloads.get(j).getIrcommand().get(k).getFrequencydata();
                                            byte[] ircmd = utils.getIRCMD(context, IRfrequencyData, command, IRfrequency, IRcommand);
                                            TCPConnectionHelper tcpConnectionHelper1 = rooms_activity.getTCPObject(mDataset.get(position).getIP() + ":" + mDataset.get(position).getPORT());
                                            int connType = mDataset.get(position).getConnectionType();
                                            sendMessage(tcpConnectionHelper1,SUB_Topic,ircmd,connType);
                                            String commandID = irloads.get(j).getIrcommand().get(k).getCommandid();
                                            mDataset.get(position).setLastOperateCommandID(commandID);
                                            SessionManagement.savePreferences(rooms_activity,acStatusPrefsID,commandID);
                                            mDataset.get(position).setON_Off_Status(false);
                                            rooms_activity.publishAcStatusRetained(commandID,PUB_TOPIC+"/acstatus/"+mDataset.get(position).getLoaduniqid());
                                            notifyItemChanged(position);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }

                        }
                    } else {
                        // Switching on resends a temperature: the id saved under AcID plus the
                        // load id if there is one, otherwise the first ACTEMP command. If a saved
                        // id matches no ACTEMP command, nothing is sent and the row stays off.
                        String ac_prevIDPrefsKey = "AcID"+mDataset.get(position).getLoaduniqid();
                        String ac_prev_commandID = SessionManagement.getStringValue(rooms_activity,ac_prevIDPrefsKey,null);
                        if(mDataset.get(position).getConnectionStatus()==2){
                            switch_sound();
                            TCPConnectionHelper tcpConnectionHelper2 = rooms_activity.getTCPObject(mDataset.get(position).getIP()+":"+mDataset.get(position).getPORT());
                            for (int j = 0; j < irloads.size(); j++) {
                                if(irloads.get(j).getLshortname().equals("ACTEMP")){
                                    if(ac_prev_commandID==null){
                                        String IRcommand = irloads.get(j).getIrcommand().get(0).getCommand();
                                        String IRfrequency = irloads.get(j).getIrcommand().get(0).getFrequency();
                                        String IRfrequencyData = irloads.get(j).getIrcommand().get(0).getFrequencydata();
                                        byte[] ircmd = utils.getIRCMD(context, IRfrequencyData, command, IRfrequency, IRcommand);
                                        int connType = mDataset.get(position).getConnectionType();
                                        sendMessage(tcpConnectionHelper2,SUB_Topic,ircmd,connType);
                                        String commandID = irloads.get(j).getIrcommand().get(0).getCommandid();
                                        mDataset.get(position).setLastOperateCommandID(commandID);
                                        SessionManagement.savePreferences(rooms_activity,acStatusPrefsID,commandID);
                                        mDataset.get(position).setON_Off_Status(true);
                                        rooms_activity.publishAcStatusRetained(commandID,PUB_TOPIC+"/acstatus/"+mDataset.get(position).getLoaduniqid());
                                        notifyItemChanged(position);
                                        break;
                                    } else {
                                        //get Prev Temperature Command
                                        for (int k = 0; k < irloads.get(j).getIrcommand().size(); k++) {
                                            if (irloads.get(j).getIrcommand().get(k).getCommandid().equals(ac_prev_commandID)) {
                                                String IRcommand = irloads.get(j).getIrcommand().get(k).getCommand();
                                                String IRfrequency = irloads.get(j).getIrcommand().get(k).getFrequency();
                                                String IRfrequencyData = irloads.get(j).getIrcommand().get(k).getFrequencydata();
                                                byte[] ircmd = utils.getIRCMD(context, IRfrequencyData, command, IRfrequency, IRcommand);
                                                int connType = mDataset.get(position).getConnectionType();
                                                sendMessage(tcpConnectionHelper2,SUB_Topic,ircmd,connType);
                                                String commandID = irloads.get(j).getIrcommand().get(k).getCommandid();
                                                mDataset.get(position).setLastOperateCommandID(commandID);
                                                SessionManagement.savePreferences(rooms_activity,acStatusPrefsID,commandID);
                                                mDataset.get(position).setON_Off_Status(true);
                                                rooms_activity.publishAcStatusRetained(commandID,PUB_TOPIC+"/acstatus/"+mDataset.get(position).getLoaduniqid());
                                                notifyItemChanged(position);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if(mDataset.get(position).getIsmultimedia().equals("1")){
                    //Multimedia Popup
                    rooms_activity.popup_Multimedia();
                } else if(mDataset.get(position).getDeviceid().equals("3")){
                   //Fan & Dimmer Device
                    if(mDataset.get(position).getConnectionStatus()==2) {
                        // Id 3 rows handle SBFAN and DIM exactly as basic loads do, including the
                        // saved fan index and the saved dimmer level.
                        switch_sound();
                        if(mDataset.get(position).getLoadsname().equals("SBFAN")){
                            if(mDataset.get(position).isON_Off_Status()){
                                String command = mDataset.get(position).getCommanddetail().get(0).getCommand();
                                int connType = mDataset.get(position).getConnectionType();
                                sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                mDataset.get(position).setFeedbackReceived(false);
                            } else {
                                String FanIDPrefsKey = "FanID"+mDataset.get(position).getLoaduniqid();
                                int prevFanIndex = SessionManagement.getIntValue(rooms_activity,FanIDPrefsKey,Math.min(3, mDataset.get(position).getCommanddetail().size() - 1));
                                String command = mDataset.get(position).getCommanddetail().get(prevFanIndex).getCommand();
                                int connType = mDataset.get(position).getConnectionType();
                                sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                mDataset.get(position).setFeedbackReceived(false);
                            }
                        } else if(mDataset.get(position).getLoadsname().equals("DIM")){
                            if (mDataset.get(position).isON_Off_Status()){
                                for (int j = 0; j < mDataset.get(position).getCommanddetail().size(); j++) {
                                    if(mDataset.get(position).getCommanddetail().get(j).getCommandtype().equals("1")){
                                        String command = mDataset.get(position).getCommanddetail().get(j).getCommand().replace("_","0");
                                        int connType = mDataset.get(position).getConnectionType();
                                        sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                        mDataset.get(position).setFeedbackReceived(false);
                                        break;
                                    }
                                }

                            } else {
                                int maxDimRange = mDataset.get(position).getMaxdimrange();
                                String dimmPrefsKey ="DimmerID"+mDataset.get(position).getLoaduniqid();
                                int prevDimVal = SessionManagement.getIntValue(rooms_activity,dimmPrefsKey,maxDimRange);

                                for (int j = 0; j < mDataset.get(position).getCommanddetail().size(); j++) {
                                    if(mDataset.get(position).getCommanddetail().get(j).getCommandtype().equals("1")){
                                        String command = mDataset.get(position).getCommanddetail().get(j).getCommand();
                                        if(mDataset.get(position).getHidedimslider()!=1) {
                                            command = command.replace("_", prevDimVal + "");
                                        } else {
                                            command = command.replace("_", maxDimRange + "");
                                        }
                                        int connType = mDataset.get(position).getConnectionType();
                                        sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                        mDataset.get(position).setFeedbackReceived(false);
                                        break;
                                    }
                                }

                            }
                        }
                    }
                } else if(mDataset.get(position).getDeviceid().equals("0")){
                    //All Off
                    if(checkisRoomisLive()){
                        // All off needs at least one connected device. The on icon is shown while
                        // do_allOff runs; the rebind it triggers at the end loads the icon again
                        // from the row's state.
                        switch_sound();
                        do_allOff();
                        Glide.with(context)
                                .load(loadIcon_ON)
                                .into(holder.imgLoadIcon);
                    }
                } else if(mDataset.get(position).getDeviceid().equals("9999")){
                    //Mood
                    if(checkisRoomisLive()){
                        // A mood also needs a connected device. The actions run on a new thread
                        // because each one is followed by its configured delay; the progress
                        // dialog blocks the screen until the sequence ends.
                        logs.e("Mood On URL",loadIcon_ON);
                        switch_sound();
                        Glide.with(context)
                                .load(loadIcon_ON)
                                .into(holder.imgLoadIcon);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress();
                                // Each mood action names a load by unique id, and actions whose
                                // load the activity cannot find are skipped. A delay that does not
                                // parse as an integer, for example an empty string, falls back to
                                // 150.
                                if(mDataset.get(position).getMooddetail()!=null){
                                    logs.e("Mood",""+mDataset.get(position).getMooddetail().size());
                                    for (int i = 0; i < mDataset.get(position).getMooddetail().size(); i++) {
                                        IFTTT_Action_Entity iftttActionEntity = mDataset.get(position).getMooddetail().get(i);
                                        String LoadUniqID = iftttActionEntity.getLoaduniqid();
                                        Control loadDetails = rooms_activity.getLoadDetails(LoadUniqID);
                                        if(loadDetails!=null){
                                            int delay ;
                                            try{
                                                delay = Integer.parseInt(iftttActionEntity.getMdelay());
                                            }catch (Exception e){
                                                e.printStackTrace();
                                                delay = 150;
                                            }
                                            SendCommandFromID(delay,loadDetails,iftttActionEntity.getCommandid(), iftttActionEntity.getCvalue(), iftttActionEntity.getIsIR());
                                        }
                                    }

                                }
                                hideProgress();
                                // Back on the UI thread, the row is rebound only if its position
                                // still holds a mood row.
                                rooms_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mDataset.get(position).getDeviceid().equals("9999")) {
                                            notifyItemChanged(position);
                                        }
                                    }
                                });
                            }
                        });
                        thread.start();
                    }
                }
            }
        });

        // A long press opens the settings popup for the row's type. A dimmer with a hidden slider
        // gets no popup, and mood rows do nothing. Returning true consumes the long press, so the
        // tap handler does not also run.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(mDataset.get(position).getDeviceid().equals("1")){
                    //Basic Load
                    if(mDataset.get(position).getLoadsname().equals("SBFAN")){
                        popup_FanSpeed_vertical(position,mDataset.get(position).getLoaduniqid());
                    } else if(mDataset.get(position).getLoadsname().equals("DIM")){
                        if(mDataset.get(position).getHidedimslider()!=1) {
                            popup_Dimmer_vertical(position, mDataset.get(position).getLoaduniqid());
                        }
                    }
                } else if(mDataset.get(position).getDeviceid().equals("4")){
                    //curtain
                    popup_Curtain(position);

                } else if(mDataset.get(position).getDeviceid().equals("7")){
                    //AC Device
                    popup_AC_vertical(position);
                } else if(mDataset.get(position).getDeviceid().equals("2")){
                    //RGB COLOR
                    popup_RGB(position);
                } else if(mDataset.get(position).getDeviceid().equals("3")){
                    //Fan & Dimmer Device
                    if(mDataset.get(position).getLoadsname().equals("SBFAN")){
                        popup_FanSpeed_vertical(position,mDataset.get(position).getLoaduniqid());
                    } else if(mDataset.get(position).getLoadsname().equals("DIM")){
                        if(mDataset.get(position).getHidedimslider()!=1) {
                            popup_Dimmer_vertical(position, mDataset.get(position).getLoaduniqid());
                        }
                    }
                } else if(mDataset.get(position).getDeviceid().equals("0")){
                    //All Off
                    popup_All_off_update();
                } else if(mDataset.get(position).getDeviceid().equals("9999")){
                    //Mood
                }
                return true;
            }
        });
    }

    /**
     * Inserts the row and notifies. Ids and view types equal positions, so every later row moves
     * to a new id and view type.
     */
    public void addItem(Control dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Returns the row at the index; the index must be inside the list.
     */
    public Control getItem(int index) {

        return  mDataset.get(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Empties the list without notifying the adapter; the caller has to refresh it.
     */
    public void clear() {
        mDataset.clear();
    }


    /**
     * Plays the on sound only while the activity's switchSound flag is set. The player releases
     * itself when playback completes.
     */
    private void switch_sound() {

        if (rooms_activity.switchSound) {
            final MediaPlayer mp = MediaPlayer.create(context, R.raw.on);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });


            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });



        }
    }

    /**
     * A new fan popup is built each time it opens, and its load id is recorded so rebinds can
     * update it. The bar runs from 0 to the last command index, so its value is the command index:
     * 5 commands give a range of 0 to 4.
     */
    private void popup_FanSpeed_vertical(int index, String loadId) {
        String Send_Topic = mDataset.get(index).getSUB_Topic();
        fan_popup_ID = loadId;
        dialog_fanspeed = new Dialog(rooms_activity);
        dialog_fanspeed.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_fanspeed.setContentView(R.layout.popup_fan_speed_vertical);
        dialog_fanspeed.setCancelable(true);
        dialog_fanspeed.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog_fanspeed.getWindow().setGravity(Gravity.END);

        txt_FanName_dialog = dialog_fanspeed.findViewById(R.id.tv_fan_name);
        txt_FanName_dialog.setText(mDataset.get(index).getLoadname());
        txt_FanSpeed_dialog = dialog_fanspeed.findViewById(R.id.textView_fan_speed);

        seekBar_fanSpeed = dialog_fanspeed.findViewById(R.id.boxed_vertical);
        seekBar_fanSpeed.setMax(mDataset.get(index).getCommanddetail().size() - 1);
        seekBar_fanSpeed.setStep(1);
        seekBar_fanSpeed.setValue(mDataset.get(index).getFanSpeed());


        // A disconnected fan gets a red title and a disabled bar. Later rebinds with status 2 or 3
        // switch this again while the popup is open.
        if (mDataset.get(index).getConnectionStatus() == 2) {
            seekBar_fanSpeed.setEnabled(true);
        } else {
            txt_FanName_dialog.setTextColor(context.getResources().getColor(R.color.red));
            seekBar_fanSpeed.setEnabled(false);
        }

        seekBar_fanSpeed.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int points) {
                txt_FanSpeed_dialog.setText(String.valueOf(points));

            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {

            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {
                // On release the chosen index is sent and, if it is not 0, saved under FanID plus
                // the load id, the key the row tap reads to restore the speed. Example: releasing
                // at 2 sends command 2 and saves 2; releasing at 0 sends command 0 and keeps the
                // saved index.
                String speedLastOperateID = "FanID" + mDataset.get(index).getLoaduniqid();

                if (boxedPoints.getValue() != 0) { // Not Save Fan Speed 0 which means turn off status

                    SessionManagement.savePreferences(rooms_activity, speedLastOperateID, boxedPoints.getValue());

                }
                String cmd = mDataset.get(index).getCommanddetail().get(boxedPoints.getValue()).getCommand();

                TCPConnectionHelper mTCP = rooms_activity.getTCPObject(mDataset.get(index).getIP()+":"+ mDataset.get(index).getPORT());
                sendMessage(mTCP,Send_Topic,cmd, mDataset.get(index).getConnectionType());

            }
        });
        dialog_fanspeed.show();
    }

    /**
     * The dimmer popup is built fresh on each opening and its load id is recorded for rebinds. The
     * drag flag is reset first, so a new popup does not start in tracking mode.
     */
    private void popup_Dimmer_vertical(int pos, String DI_ID) {
        String Send_Topic = mDataset.get(pos).getSUB_Topic();

        isStartDimmerTracking = false;
        dimmer_popup_ID = DI_ID;
        dialog_Dimmer = new Dialog(rooms_activity);
        dialog_Dimmer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_Dimmer.setContentView(R.layout.popup_dimmer_vertical);
        dialog_Dimmer.setCancelable(true);
        dialog_Dimmer.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog_Dimmer.getWindow().setGravity(Gravity.END);

        tv_dimmer_name_dialog = dialog_Dimmer.findViewById(R.id.tv_dimmer_name);
        tv_dimmer_name_dialog.setText(mDataset.get(pos).getLoadname());

        // The bar holds the level minus the minimum range. Example: a minimum of 10 and a maximum
        // of 100 give a bar of 0 to 90, and a level of 55 sits at 45.
        int minRange = mDataset.get(pos).getMindimrange();

        seekBar_dimmer = dialog_Dimmer.findViewById(R.id.dimmer_boxed_vertical);
        seekBar_dimmer.setMax(mDataset.get(pos).getMaxdimrange() - minRange);
        seekBar_dimmer.setStep(1);
        seekBar_dimmer.setValue(mDataset.get(pos).getDimmer_Val() - minRange);

        int dim_percentage = utils.calculateDimmerPercentage(minRange,
                mDataset.get(pos).getMaxdimrange(),
                mDataset.get(pos).getDimmer_Val());

        tv_dimmer_percentage_dialog = dialog_Dimmer.findViewById(R.id.textView_dim_percentage);
        tv_dimmer_percentage_dialog.setText(""+dim_percentage);


        int status  = mDataset.get(pos).getConnectionStatus();
        if (status == 2) {
            seekBar_dimmer.setEnabled(true);

        } else {
            tv_dimmer_name_dialog.setTextColor(context.getResources().getColor(R.color.red));
            seekBar_dimmer.setEnabled(false);

        }

        // During a drag the label shows the percentage of bar value plus minimum, computed by
        // utils.calculateDimmerPercentage.
        seekBar_dimmer.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int points) {
                if (isStartDimmerTracking) {
                    int dim  = utils.calculateDimmerPercentage(minRange,
                            mDataset.get(pos).getMaxdimrange(),
                            (points+minRange));

                    tv_dimmer_percentage_dialog.setText(""+dim);
                }


            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {
                logs.e("Dimmer Start Tracking","Called");
                isStartDimmerTracking = true;
            }

            // On release the level is the bar value plus the minimum; in the example above, 45 on
            // the bar sends 55. The first type 1 template is sent, with every underscore replaced
            // by the level, only while connected.
            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {
                isStartDimmerTracking = false;
                int value = boxedPoints.getValue() + minRange;

                String dimmerLastOperateID = "DimmerID" + mDataset.get(pos).getLoaduniqid();

                if (value != 0) { // A dimmer value of 0 is not saved
                    SessionManagement.savePreferences(rooms_activity, dimmerLastOperateID, value);

                }

                if (mDataset.get(pos).getConnectionStatus() == 2) {
                    for (int j = 0; j < mDataset.get(pos).getCommanddetail().size(); j++) {
                        String commandtype = mDataset.get(pos).getCommanddetail().get(j).getCommandtype();
                        if (commandtype.equals("1")) {

                            String cmd = mDataset.get(pos).getCommanddetail().get(j).getCommand();

                            String SendCmd = cmd.replace("_", value+"");
                            TCPConnectionHelper mTCP = rooms_activity.getTCPObject(mDataset.get(pos).getIP()+":"+ mDataset.get(pos).getPORT());
                            sendMessage(mTCP,Send_Topic, SendCmd, mDataset.get(pos).getConnectionType());
                            break;
                        }
                    }
                }




            }
        });
        dialog_Dimmer.show();

    }

    /**
     * The row's curtain status is reset to 0 and both countdowns are stopped, so the popup starts
     * with every button disabled. A later rebind of this row with status 1, 2 or 3 enables them.
     */
    private void popup_Curtain(int position) {
        mDataset.get(position).setCurtainStatus(0);
        cr_dialog_pos = position;

        cr_timeout = 0;

        if (mHandler_cr_Open != null && create_time_cr_open != null) {
            mHandler_cr_Open.removeCallbacks(create_time_cr_open);
        }

        if (mHandler_cr_Close != null && create_time_cr_close != null) {
            mHandler_cr_Close.removeCallbacks(create_time_cr_close);
        }

        curtain_popup_ID = mDataset.get(position).getLoaduniqid();


        String Send_Topic = mDataset.get(position).getSUB_Topic();
        dialog_curtain = new Dialog(rooms_activity);
        dialog_curtain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_curtain.setContentView(R.layout.popup_curtain);
        dialog_curtain.setCancelable(true);
        tv_curtain_name_dialog = dialog_curtain.findViewById(R.id.tv_curatin_name);
        tv_curtain_name_dialog.setText(mDataset.get(position).getLoadname());

        int status  = mDataset.get(position).getConnectionStatus();
        if (status != 2) {
            tv_curtain_name_dialog.setTextColor(context.getResources().getColor(R.color.red));
        }

        imageView_cr_open = dialog_curtain.findViewById(R.id.img_cr_open);
        imageView_cr_close = dialog_curtain.findViewById(R.id.img_cr_close);
        imageView_cr_stop = dialog_curtain.findViewById(R.id.img_cr_stop);

        txt_cr_open_timeout = dialog_curtain.findViewById(R.id.txt_cr_open_timeout);
        txt_cr_close_timeout = dialog_curtain.findViewById(R.id.txt_cr_close_timeout);

        rv_Curtain = dialog_curtain.findViewById(R.id.rv_curtain);
        pb_curtain = dialog_curtain.findViewById(R.id.pb_curtain);

        imageView_cr_open.setEnabled(false);
        imageView_cr_close.setEnabled(false);
        imageView_cr_stop.setEnabled(false);


        // While connected, each status entry named CURLS has its first command sent, and a dark
        // overlay with a progress bar is shown. onBindViewHolder hides both when the row is
        // rebound with status 1, 2 or 3.
        for (int i=0;i<mDataset.get(position).getStatus().size();i++) {
            if (mDataset.get(position).getConnectionStatus() == 2) {
                Status mstatus = mDataset.get(position).getStatus().get(i);

                if (mstatus.getLoadsname().equals("CURLS")) {



                    String cmd = mstatus.getCommanddetail().get(0).getCommand();
                    TCPConnectionHelper mTCP = rooms_activity.getTCPObject(mDataset.get(position).getIP()+":"+ mDataset.get(position).getPORT());
                    sendMessage(mTCP,Send_Topic, cmd, mDataset.get(position).getConnectionType());

                    rv_Curtain.setBackgroundColor(context.getResources().getColor(R.color.trans_black));
                    pb_curtain.setVisibility(View.VISIBLE);



                }
            }
        }



        // The icons come from the URL fields filled by the most recent curtain bind.
        Glide.with(context)
                .load(iconOpenUnPressURL)
                .into(imageView_cr_open);

        Glide.with(context)
                .load(iconCloseUnPressURL)
                .into(imageView_cr_close);

        Glide.with(context)
                .load(iconStopUnPressURL)
                .into(imageView_cr_stop);



        // Every button is disabled at this point, so all three are drawn dimmed.
        set_ImageAlpha(imageView_cr_open,imageView_cr_close,imageView_cr_stop);


        // While connected, every CurtainOpen command is sent and its id recorded as the last
        // operated command. The countdown starts only when the row is rebound with status 1.
        imageView_cr_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mDataset.get(position).getConnectionStatus() == 2) {

                    switch_sound();

                    for (int j = 0; j < mDataset.get(position).getCommanddetail().size(); j++) {
                        String commandtype = mDataset.get(position).getCommanddetail().get(j).getCommandtype();
                        if (commandtype.equals("CurtainOpen")) {
                            String cmd = mDataset.get(position).getCommanddetail().get(j).getCommand();
                            TCPConnectionHelper mTCP = rooms_activity.getTCPObject(mDataset.get(position).getIP()+":"+ mDataset.get(position).getPORT());
                            sendMessage(mTCP,Send_Topic, cmd, mDataset.get(position).getConnectionType());
                            String cmdID = mDataset.get(position).getCommanddetail().get(j).getCommandid();
                            mDataset.get(position).setLastOperateCommandID(cmdID);
                        }
                    }
                }
            }
        });

        // The first CurtainStop command whose text is not "00" is sent, the pressed stop icon is
        // shown and the handler returns. A stop command of "00" counts as no stop command.
        imageView_cr_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mDataset.get(position).getConnectionStatus() == 2) {

                    switch_sound();



                    for (int j = 0; j < mDataset.get(position).getCommanddetail().size(); j++) {
                        String commandtype = mDataset.get(position).getCommanddetail().get(j).getCommandtype();
                        if (commandtype.equals("CurtainStop")) {
                            String cmd = mDataset.get(position).getCommanddetail().get(j).getCommand();

                            if (!cmd.equals("00")) {
                                TCPConnectionHelper mTCP = rooms_activity.getTCPObject(mDataset.get(position).getIP()+":"+ mDataset.get(position).getPORT());
                                sendMessage(mTCP,Send_Topic, cmd, mDataset.get(position).getConnectionType());
                                Glide.with(context)
                                        .load(iconStopPressURL)
                                        .into(imageView_cr_stop);
                                return;
                            }



                        }
                    }


                    // No usable stop command: fall back to the open/close command matching the curtain status
                    for (int j = 0; j < mDataset.get(position).getCommanddetail().size(); j++) {
                        // Without a stop command, the open command is sent while the status is 2
                        // and the close command while it is 1; with any other status nothing is
                        // sent.
                        if (mDataset.get(position).getCurtainStatus() == 2) {

                            String commandtype = mDataset.get(position).getCommanddetail().get(j).getCommandtype();
                            if (commandtype.equals("CurtainOpen")) {
                                String cmd = mDataset.get(position).getCommanddetail().get(j).getCommand();
                                TCPConnectionHelper mTCP = rooms_activity.getTCPObject(mDataset.get(position).getIP()+":"+ mDataset.get(position).getPORT());
                                sendMessage(mTCP,Send_Topic, cmd, mDataset.get(position).getConnectionType());
                                Glide.with(context)
                                        .load(iconStopPressURL)
                                        .into(imageView_cr_stop);

                            }
                        } else if (mDataset.get(position).getCurtainStatus() == 1) {
                            String commandtype = mDataset.get(position).getCommanddetail().get(j).getCommandtype();
                            if (commandtype.equals("CurtainClose")) {
                                String cmd = mDataset.get(position).getCommanddetail().get(j).getCommand();
                                TCPConnectionHelper mTCP = rooms_activity.getTCPObject(mDataset.get(position).getIP()+":"+ mDataset.get(position).getPORT());
                                sendMessage(mTCP,Send_Topic, cmd, mDataset.get(position).getConnectionType());
                                Glide.with(context)
                                        .load(iconStopPressURL)
                                        .into(imageView_cr_stop);

                            }
                        }
                    }


                }

            }
        });

        // While connected, every CurtainClose command is sent and its id recorded as the last
        // operated command; the close countdown starts on the next rebind with status 2.
        imageView_cr_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mDataset.get(position).getConnectionStatus() == 2) {

                    switch_sound();

                    for (int j = 0; j < mDataset.get(position).getCommanddetail().size(); j++) {
                        String commandtype = mDataset.get(position).getCommanddetail().get(j).getCommandtype();
                        if (commandtype.equals("CurtainClose")) {
                            String cmd = mDataset.get(position).getCommanddetail().get(j).getCommand();
                            TCPConnectionHelper mTCP = rooms_activity.getTCPObject(mDataset.get(position).getIP()+":"+ mDataset.get(position).getPORT());
                            sendMessage(mTCP,Send_Topic, cmd, mDataset.get(position).getConnectionType());
                            String cmdID = mDataset.get(position).getCommanddetail().get(j).getCommandid();
                            mDataset.get(position).setLastOperateCommandID(cmdID);
                        }
                    }
                }


            }
        });


        // The close button only dismisses the dialog. The countdown runnables are cancelled by the
        // next popup_Curtain call or a status 3 rebind.
        ImageView iv_close = dialog_curtain.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog_curtain.dismiss();


            }
        });
        dialog_curtain.show();
    }

    /**
     * The saved status id decides which ACTEMP entry is current. A missing id, or an id from
     * ACOFF, leaves ACTempCurrentPosition at -1.
     */
    private void popup_AC_vertical(int pos) {

        ac_popup_ID = mDataset.get(pos).getLoaduniqid();
        String ac_Last_status_key = "AcLastStatusID_key" + mDataset.get(pos).getLoaduniqid();
        String ac_status = SessionManagement.getStringValue(rooms_activity, ac_Last_status_key, null);
        ACTempCurrentPosition = -1;

        String Send_Topic = mDataset.get(pos).getSUB_Topic();
        String publish_Topic = mDataset.get(pos).getPUB_Topic();
        // The control's first command is the IR channel part used by every command this popup
        // sends.
        String Channel_CMD = mDataset.get(pos).getCommanddetail().get(0).getCommand();
        String iruniqid = mDataset.get(pos).getIruniqid();
        ArrayList<Irload> loadArrayList = rooms_activity.getIRCommands(iruniqid);

        dialog_ac = new Dialog(rooms_activity);
        dialog_ac.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_ac.setContentView(R.layout.popup_ac_vertical);
        dialog_ac.setCancelable(true);
        dialog_ac.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tv_ac_name_dialog = dialog_ac.findViewById(R.id.tv_ac_name);
        tv_ac_name_dialog.setText(mDataset.get(pos).getLoadname());
        TextView tv_ac_status = dialog_ac.findViewById(R.id.txt_ac_status);

        TextView txtAC_SpeedStatus = dialog_ac.findViewById(R.id.txtAC_SpeedStatus);
        TextView txtAC_SwingStatus = dialog_ac.findViewById(R.id.txtAC_SwingStatus);

        ImageView img_ac_on = dialog_ac.findViewById(R.id.img_ac_on);
        ImageView img_ac_off = dialog_ac.findViewById(R.id.img_ac_off);

        ImageButton Btn_ac_Temp_Up = dialog_ac.findViewById(R.id.btn_ac_Temp_Up);
        ImageButton Btn_ac_Temp_Down = dialog_ac.findViewById(R.id.btn_ac_Temp_Down);

        ArrayList<Ircommand> commandArrayListTemp = new ArrayList<>();
        ArrayList<Ircommand> commandArrayListSwing = new ArrayList<>();
        ArrayList<Ircommand> commandArrayListSpeed = new ArrayList<>();

        Spinner_Custom Spinner_acSwing = dialog_ac.findViewById(R.id.spinner_ac_swing);
        Spinner_Custom spinnerAcSpeed = dialog_ac.findViewById(R.id.spinner_ac_speed);

        // Limit the dropdown height through the spinner's hidden popup field
        try {
            // The reflection reads the platform Spinner's private mPopup field and sets a height
            // of 400 on it. Any of the caught failures leaves the spinner with its default
            // dropdown height.
            Field popup = android.widget.Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(Spinner_acSwing);
            popupWindow.setHeight(400);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        try {
            Field popup = android.widget.Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinnerAcSpeed);
            popupWindow.setHeight(400);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        TextView txtAcSwingButton = dialog_ac.findViewById(R.id.txtACSwing);
        TextView txtAcSpeedButton = dialog_ac.findViewById(R.id.txtACSpeed);

        // One pass sorts the IR loads: ACON and ACOFF give the button icons, and ACTEMP, ACSWING
        // and ACFANSPEED give the temperature, swing and speed command lists. A load missing from
        // the list leaves its list empty, and an empty spinner offers nothing to pick.
        for (int i = 0; i < loadArrayList.size(); i++) {
            if (loadArrayList.get(i).getLshortname().equals("ACON")) {
                String imageUrl = "https://config.example/" + loadArrayList.get(i).getOfficon();
                Glide.with(context).load(imageUrl).into(img_ac_on);
            } else if (loadArrayList.get(i).getLshortname().equals("ACOFF")) {
                String imageOnUrl = "https://config.example/" + loadArrayList.get(i).getOfficon();
                Glide.with(context).load(imageOnUrl).into(img_ac_off);
                if (ac_status != null) {
                    for (int j = 0; j < loadArrayList.get(i).getIrcommand().size(); j++) {
                        if (ac_status.equals(loadArrayList.get(i).getIrcommand().get(j).getCommandid())) {
                            ACTempCurrentPosition = -1;
                            break;
                        }
                    }
                }

            } else if (loadArrayList.get(i).getLshortname().equals("ACTEMP")) {
                commandArrayListTemp = loadArrayList.get(i).getIrcommand();
                if (ac_status != null) {
                    for (int j = 0; j < loadArrayList.get(i).getIrcommand().size(); j++) {
                        if (ac_status.equals(loadArrayList.get(i).getIrcommand().get(j).getCommandid())) {
                            ACTempCurrentPosition = j;
                            break;
                        }
                    }
                }
            } else if (loadArrayList.get(i).getLshortname().equals("ACSWING")) {
                commandArrayListSwing = loadArrayList.get(i).getIrcommand();
            } else if (loadArrayList.get(i).getLshortname().equals("ACFANSPEED")) {
                commandArrayListSpeed = loadArrayList.get(i).getIrcommand();
            }
        }

        CustomArrayAdapter_ac_swing_speed swingAdapter = new CustomArrayAdapter_ac_swing_speed(commandArrayListSwing, context);
        CustomArrayAdapter_ac_swing_speed speedAdapter = new CustomArrayAdapter_ac_swing_speed(commandArrayListSpeed, context);

        Spinner_acSwing.setAdapter(swingAdapter);
        spinnerAcSpeed.setAdapter(speedAdapter);
        // maxTemp is the last ACTEMP index. A saved position beyond it shows no temperature.
        int maxTemp = commandArrayListTemp.size() - 1;
        if (ACTempCurrentPosition == -1) {
            tv_ac_status.setText("");
        } else if (ACTempCurrentPosition <= maxTemp) {
            tv_ac_status.setText(commandArrayListTemp.get(ACTempCurrentPosition).getCommandtype() + "\u2103");
        } else {
            tv_ac_status.setText("");
        }

        // Steps one entry down the ACTEMP list and stops at 0; from -1 it also goes to 0. Example:
        // position 4 sends entry 3.
        Btn_ac_Temp_Down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataset.get(pos).getConnectionStatus() ==2) {
                    switch_sound();
                    TCPConnectionHelper tcpobj = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                    int Temp_position = 0;
                    if (ACTempCurrentPosition != -1 && ACTempCurrentPosition != 0) {
                        Temp_position = ACTempCurrentPosition - 1;
                    }
                    for (int i = 0; i < loadArrayList.size(); i++) {
                        if (loadArrayList.get(i).getLshortname().equals("ACTEMP")) {

                            String channelValue = loadArrayList.get(i).getIrcommand().get(Temp_position).getCommand();
                            String inputfrequency = loadArrayList.get(i).getIrcommand().get(Temp_position).getFrequency();
                            String inputfreqData = loadArrayList.get(i).getIrcommand().get(Temp_position).getFrequencydata();
                            byte[] ircmd = utils.getIRCMD(context, inputfreqData, Channel_CMD, inputfrequency, channelValue);
                            sendMessage(tcpobj, Send_Topic, ircmd, mDataset.get(pos).getConnectionType());

                            tv_ac_status.setText(loadArrayList.get(i).getIrcommand().get(Temp_position).getCommandtype() + "\u2103");
                            String commanID = loadArrayList.get(i).getIrcommand().get(Temp_position).getCommandid();
                            mDataset.get(pos).setLastOperateCommandID(commanID);
                            String ac_key = "AcID" + mDataset.get(pos).getLoaduniqid();
                            // Both keys are written. AcID is the temperature restored when the AC
                            // is switched on; the status key is what onBindViewHolder reads for
                            // the row's state and badge.
                            SessionManagement.savePreferences(rooms_activity, ac_key, commanID);
                            SessionManagement.savePreferences(rooms_activity, ac_Last_status_key, commanID);
                            ACTempCurrentPosition = Temp_position;
                            mDataset.get(pos).setON_Off_Status(true);
                            // The row is rebound at once so its icon and badge follow the new
                            // temperature.
                            notifyItemChanged(pos);
                            rooms_activity.publishAcStatusRetained(commanID,publish_Topic +"/acstatus/"+mDataset.get(pos).getLoaduniqid());
                        }

                    }

                }
            }
        });
        // Steps one entry up and stops at maxTemp; from -1 it starts at 0. Example: with 15
        // entries maxTemp is 14, and pressing up at 14 sends entry 14 again.
        Btn_ac_Temp_Up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataset.get(pos).getConnectionStatus() ==2) {
                    switch_sound();
                    TCPConnectionHelper tcpobj = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                    int Temp_position = 0;
                    if (ACTempCurrentPosition == -1) {
                        Temp_position = 0;
                    } else if (ACTempCurrentPosition != maxTemp) {
                        Temp_position = ACTempCurrentPosition + 1;
                    } else {
                        Temp_position = maxTemp;
                    }

                    for (int i = 0; i < loadArrayList.size(); i++) {
                        if (loadArrayList.get(i).getLshortname().equals("ACTEMP")) {

                            String channelValue = loadArrayList.get(i).getIrcommand().get(Temp_position).getCommand();
                            String inputfrequency = loadArrayList.get(i).getIrcommand().get(Temp_position).getFrequency();
                            String inputfreqData = loadArrayList.get(i).getIrcommand().get(Temp_position).getFrequencydata();
                            byte[] ircmd = utils.getIRCMD(context, inputfreqData, Channel_CMD, inputfrequency, channelValue);
                            sendMessage(tcpobj, Send_Topic, ircmd, mDataset.get(pos).getConnectionType());
                            tv_ac_status.setText(loadArrayList.get(i).getIrcommand().get(Temp_position).getCommandtype() + "\u2103");
                            String commanID = loadArrayList.get(i).getIrcommand().get(Temp_position).getCommandid();
                            mDataset.get(pos).setLastOperateCommandID(commanID);
                            String ac_key = "AcID" + mDataset.get(pos).getLoaduniqid();
                            SessionManagement.savePreferences(rooms_activity, ac_key, commanID);
                            SessionManagement.savePreferences(rooms_activity, ac_Last_status_key, commanID);
                            ACTempCurrentPosition = Temp_position;
                            mDataset.get(pos).setON_Off_Status(true);
                            notifyItemChanged(pos);
                            rooms_activity.publishAcStatusRetained(commanID,publish_Topic +"/acstatus/"+mDataset.get(pos).getLoaduniqid());
                        }

                    }

                }
            }
        });
        // Shows the ACON on image and, 250 ms later, the off image again as press feedback. It
        // resends the temperature saved under AcID, or the first ACTEMP entry when none is saved;
        // a saved id that matches nothing sends nothing. Only the status key is saved here.
        img_ac_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ac_key = "AcID" + mDataset.get(pos).getLoaduniqid();
                String ac_prev_commandID = SessionManagement.getStringValue(rooms_activity, ac_key, null);
                String offImage = null;
                String onImage = null;
                for (int i = 0; i < loadArrayList.size(); i++) {
                    if (loadArrayList.get(i).getLshortname().equals("ACON")) {
                        onImage = "https://config.example/" + loadArrayList.get(i).getOnicon();
                        offImage = "https://config.example/" + loadArrayList.get(i).getOfficon();
                        break;
                    }
                }

                if (mDataset.get(pos).getConnectionStatus() ==2) {
                    Glide.with(context).load(onImage).into(img_ac_on);
                    changeACPressIcon(offImage, img_ac_on);

                    switch_sound();
                    TCPConnectionHelper tcpobj = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                    for (int i = 0; i < loadArrayList.size(); i++) {
                        if (loadArrayList.get(i).getLshortname().equals("ACTEMP")) {
                            if (ac_prev_commandID == null) {
                                String channelValue = loadArrayList.get(i).getIrcommand().get(0).getCommand();
                                String inputfrequency = loadArrayList.get(i).getIrcommand().get(0).getFrequency();
                                String inputfreqData = loadArrayList.get(i).getIrcommand().get(0).getFrequencydata();
                                byte[] ircmd = utils.getIRCMD(context, inputfreqData, Channel_CMD, inputfrequency, channelValue);
                                sendMessage(tcpobj, Send_Topic, ircmd,  mDataset.get(pos).getConnectionType());
                                tv_ac_status.setText(loadArrayList.get(i).getIrcommand().get(0).getCommandtype() + "\u2103");
                                String commanID = loadArrayList.get(i).getIrcommand().get(0).getCommandid();
                                mDataset.get(pos).setLastOperateCommandID(commanID);
                                SessionManagement.savePreferences(rooms_activity, ac_Last_status_key, commanID);
                                ACTempCurrentPosition = 0;
                                mDataset.get(pos).setON_Off_Status(true);
                                notifyItemChanged(pos);
                                rooms_activity.publishAcStatusRetained(commanID,publish_Topic +"/acstatus/"+mDataset.get(pos).getLoaduniqid());
                                return;
                            } else {
                                for (int j = 0; j < loadArrayList.get(i).getIrcommand().size(); j++) {
                                    if (loadArrayList.get(i).getIrcommand().get(j).getCommandid().equals(ac_prev_commandID)) {
                                        String channelValue = loadArrayList.get(i).getIrcommand().get(j).getCommand();
                                        String inputfrequency = loadArrayList.get(i).getIrcommand().get(j).getFrequency();
                                        String inputfreqData = loadArrayList.get(i).getIrcommand().get(j).getFrequencydata();
                                        byte[] ircmd = utils.getIRCMD(context, inputfreqData, Channel_CMD, inputfrequency, channelValue);
                                        sendMessage(tcpobj, Send_Topic, ircmd,  mDataset.get(pos).getConnectionType());
                                        tv_ac_status.setText(loadArrayList.get(i).getIrcommand().get(j).getCommandtype() + "\u2103");
                                        String commanID = loadArrayList.get(i).getIrcommand().get(j).getCommandid();
                                        mDataset.get(pos).setLastOperateCommandID(commanID);
                                        SessionManagement.savePreferences(rooms_activity, ac_Last_status_key, commanID);
                                        ACTempCurrentPosition = j;
                                        mDataset.get(pos).setON_Off_Status(true);
                                        notifyItemChanged(pos);
                                        rooms_activity.publishAcStatusRetained(commanID,publish_Topic +"/acstatus/"+mDataset.get(pos).getLoaduniqid());
                                        return;
                                    }

                                }
                                return;
                            }
                        }

                    }

                }
            }
        });
        // Sends the first type 0 command of the first ACOFF load, clears the three status labels,
        // saves that id as the status, resets the position to -1 and marks the row off.
        img_ac_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String offImage = null;
                String onImage = null;
                for (int i = 0; i < loadArrayList.size(); i++) {
                    if (loadArrayList.get(i).getLshortname().equals("ACOFF")) {
                        onImage = "https://config.example/" + loadArrayList.get(i).getOnicon();
                        offImage = "https://config.example/" + loadArrayList.get(i).getOfficon();
                        break;
                    }
                }
                if (mDataset.get(pos).getConnectionStatus() ==2) {
                    Glide.with(context).load(onImage).into(img_ac_off);
                    changeACPressIcon(offImage, img_ac_off);

                    switch_sound();
                    for (int i = 0; i < loadArrayList.size(); i++) {
                        if (loadArrayList.get(i).getLshortname().equals("ACOFF")) {
                            for (int j = 0; j < loadArrayList.get(i).getIrcommand().size(); j++) {
                                if (loadArrayList.get(i).getIrcommand().get(j).getCommandtype().equals("0")) {
                                    String channelValue = loadArrayList.get(i).getIrcommand().get(j).getCommand();
                                    String inputfrequency = loadArrayList.get(i).getIrcommand().get(j).getFrequency();
                                    String inputfreqData = loadArrayList.get(i).getIrcommand().get(j).getFrequencydata();
                                    byte[] ircmd = utils.getIRCMD(context, inputfreqData, Channel_CMD, inputfrequency, channelValue);
                                    TCPConnectionHelper tcpobj = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                                    sendMessage(tcpobj, Send_Topic, ircmd,  mDataset.get(pos).getConnectionType());
                                    tv_ac_status.setText("");
                                    txtAC_SpeedStatus.setText("");
                                    txtAC_SwingStatus.setText("");
                                    String commanID = loadArrayList.get(i).getIrcommand().get(j).getCommandid();
                                    mDataset.get(pos).setLastOperateCommandID(commanID);
                                    SessionManagement.savePreferences(rooms_activity, ac_Last_status_key, commanID);
                                    ACTempCurrentPosition = -1;
                                    mDataset.get(pos).setON_Off_Status(false);
                                    notifyItemChanged(pos);
                                    rooms_activity.publishAcStatusRetained(commanID,publish_Topic +"/acstatus/"+mDataset.get(pos).getLoaduniqid());
                                    return;
                                }
                            }
                            return;
                        }
                    }
                }
            }
        });

        txtAcSwingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spinner_acSwing.performClick();
            }
        });

        txtAcSpeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerAcSpeed.performClick();
            }
        });

        // The listener is attached after the initial selection is set. Each later selection sends
        // that entry's IR command while connected and shows its command type as the swing status.
        Spinner_acSwing.setSelection(0, false);
        final ArrayList<Ircommand> swingCommands = commandArrayListSwing;
        Spinner_acSwing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logs.d("Selected swing", swingCommands.get(position).getCommandtype());
                if (mDataset.get(pos).getConnectionStatus()==2) {
                    switch_sound();
                    TCPConnectionHelper tcpobj = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                    String Channel_value = swingCommands.get(position).getCommand();
                    String inputfrequency = swingCommands.get(position).getFrequency();
                    String inputfreqData = swingCommands.get(position).getFrequencydata();
                    byte[] ircmd = utils.getIRCMD(context, inputfreqData, Channel_CMD, inputfrequency, Channel_value);
                    sendMessage(tcpobj, Send_Topic, ircmd,mDataset.get(pos).getConnectionType());
                    txtAC_SwingStatus.setText(swingCommands.get(position).getCommandtype());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                logs.e("Selected swing", "Nothing selected---------------");
            }
        });

        // Same pattern for fan speed: later selections send the chosen speed command while
        // connected and show its command type.
        spinnerAcSpeed.setSelection(0, false);
        final ArrayList<Ircommand> speedCommands = commandArrayListSpeed;
        spinnerAcSpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logs.d("Selected speed", speedCommands.get(position).getCommandtype());
                if (mDataset.get(pos).getConnectionStatus() ==2) {
                    switch_sound();
                    TCPConnectionHelper tcpobj = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                    String Channel_value = speedCommands.get(position).getCommand();
                    String inputfrequency = speedCommands.get(position).getFrequency();
                    String inputfreqData = speedCommands.get(position).getFrequencydata();
                    byte[] ircmd = utils.getIRCMD(context, inputfreqData, Channel_CMD, inputfrequency, Channel_value);
                    sendMessage(tcpobj, Send_Topic, ircmd, mDataset.get(pos).getConnectionType());
                    txtAC_SpeedStatus.setText(speedCommands.get(position).getCommandtype());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A disconnected AC gets a red title. Each button still checks the connection status
        // itself on every press.
        if (mDataset.get(pos).getConnectionStatus() !=2) {
            tv_ac_name_dialog.setTextColor(context.getResources().getColor(R.color.red));

        }
        ImageView iv_close = dialog_ac.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_ac.dismiss();
            }
        });
        dialog_ac.show();
    }

    /**
     * Builds the RGB popup from the row's RGB sub-controls: RGBTR fills the transition picker,
     * RGBFL the flicker picker and RGBVM the mode picker, with one picker value per command.
     */
    private void popup_RGB(final int pos) {
        rgb_popup_ID = mDataset.get(pos).getLoaduniqid();
        final String Send_Topic = mDataset.get(pos).getSUB_Topic();
        listRGBControls = mDataset.get(pos).getRGBControls();
        dialog_RGB = new Dialog(rooms_activity);
        dialog_RGB.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_RGB.setContentView(R.layout.popup_rgb);
        dialog_RGB.setCancelable(true);

        tv_rgb_name_dialog = dialog_RGB.findViewById(R.id.tv_rgb_name);
        tv_rgb_name_dialog.setText(mDataset.get(pos).getLoadname());

        if (mDataset.get(pos).getConnectionStatus() != 2) {
            tv_rgb_name_dialog.setTextColor(context.getResources().getColor(R.color.red));
        }

        Button btnRGBSave = dialog_RGB.findViewById(R.id.btnRGBSave);

        NumberPicker np_flicker = dialog_RGB.findViewById(R.id.np_flicker);
        np_flicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker np_transition = dialog_RGB.findViewById(R.id.np_transition);
        np_transition.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker np_mode = dialog_RGB.findViewById(R.id.np_mode);
        np_mode.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        for (int i = 0; i < listRGBControls.size(); i++) {
            if (listRGBControls.get(i).getLoadsname().equals("RGBTR")) {
                LoadUniqueID_Transition = listRGBControls.get(i).getLoaduniqid();
                strTransition = new String[listRGBControls.get(i).getCommanddetail().size()];
                cmdTransition = new String[listRGBControls.get(i).getCommanddetail().size()];
                cmdTransitionID = new String[listRGBControls.get(i).getCommanddetail().size()];
                // The picker range is 0 to the last command index, so the picker value indexes the
                // label, command and id arrays directly. Example: 4 commands give values 0 to 3.
                int minValue = 0, maxValue = listRGBControls.get(i).getCommanddetail().size() - 1;

                np_transition.setMinValue(minValue);
                np_transition.setMaxValue(maxValue);

                for (int j = 0; j < listRGBControls.get(i).getCommanddetail().size(); j++) {
                    strTransition[j] = listRGBControls.get(i).getCommanddetail().get(j).getCommandtype();
                    cmdTransition[j] = listRGBControls.get(i).getCommanddetail().get(j).getCommand();
                    cmdTransitionID[j] = listRGBControls.get(i).getCommanddetail().get(j).getCommandid();
                }

                np_transition.setDisplayedValues(strTransition);
            } else if (listRGBControls.get(i).getLoadsname().equals("RGBFL")) {
                LoadUniqueID_Flicker = listRGBControls.get(i).getLoaduniqid();
                strFlicker = new String[listRGBControls.get(i).getCommanddetail().size()];
                cmdFlicker = new String[listRGBControls.get(i).getCommanddetail().size()];
                cmdFlickerID = new String[listRGBControls.get(i).getCommanddetail().size()];
                int minValue = 0, maxValue = listRGBControls.get(i).getCommanddetail().size() - 1;

                np_flicker.setMinValue(minValue);
                np_flicker.setMaxValue(maxValue);

                for (int j = 0; j < listRGBControls.get(i).getCommanddetail().size(); j++) {
                    strFlicker[j] = listRGBControls.get(i).getCommanddetail().get(j).getCommandtype();
                    cmdFlicker[j] = listRGBControls.get(i).getCommanddetail().get(j).getCommand();
                    cmdFlickerID[j] = listRGBControls.get(i).getCommanddetail().get(j).getCommandid();
                }

                np_flicker.setDisplayedValues(strFlicker);
            } else if (listRGBControls.get(i).getLoadsname().equals("RGBVM")) {
                LoadUniqueID_Mode = listRGBControls.get(i).getLoaduniqid();
                strMode = new String[listRGBControls.get(i).getCommanddetail().size()];
                cmdMode = new String[listRGBControls.get(i).getCommanddetail().size()];
                cmdModeID = new String[listRGBControls.get(i).getCommanddetail().size()];
                int minValue = 0, maxValue = listRGBControls.get(i).getCommanddetail().size() - 1;

                np_mode.setMinValue(minValue);
                np_mode.setMaxValue(maxValue);

                for (int j = 0; j < listRGBControls.get(i).getCommanddetail().size(); j++) {
                    strMode[j] = listRGBControls.get(i).getCommanddetail().get(j).getCommandtype();
                    cmdMode[j] = listRGBControls.get(i).getCommanddetail().get(j).getCommand();
                    cmdModeID[j] = listRGBControls.get(i).getCommanddetail().get(j).getCommandid();
                }

                np_mode.setDisplayedValues(strMode);
            }
        }

        // Each picker change sends the command at the new index and records it, with the
        // sub-control's load id, as the last operated command and load.
        np_flicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                TCPConnectionHelper tcpObject = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                sendMessage(tcpObject, Send_Topic, cmdFlicker[newVal], mDataset.get(pos).getConnectionType());
                mDataset.get(pos).setLastOperateCommandID(cmdFlickerID[newVal]);
                mDataset.get(pos).setLastOperateLoadID(LoadUniqueID_Flicker);

            }

        });

        np_transition.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                TCPConnectionHelper tcpObject = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                sendMessage(tcpObject, Send_Topic, cmdTransition[newVal], mDataset.get(pos).getConnectionType());
                mDataset.get(pos).setLastOperateCommandID(cmdTransitionID[newVal]);
                mDataset.get(pos).setLastOperateLoadID(LoadUniqueID_Transition);
            }
        });

        np_mode.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                TCPConnectionHelper tcpObject = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                sendMessage(tcpObject, Send_Topic, cmdMode[newVal], mDataset.get(pos).getConnectionType());
                mDataset.get(pos).setLastOperateCommandID(cmdModeID[newVal]);
                mDataset.get(pos).setLastOperateLoadID(LoadUniqueID_Mode);
            }
        });

        // Save sends the first command of the first setup entry named RGBSAVE.
        btnRGBSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TCPConnectionHelper tcpObject = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());

                for (int i = 0; i < mDataset.get(pos).getSetup().size(); i++) {
                    Setup setup_data_RGB = mDataset.get(pos).getSetup().get(i);
                    if (setup_data_RGB.getLoadsname().equals("RGBSAVE")) {
                        String command_RGBSAVE = setup_data_RGB.getCommanddetail().get(0).getCommand();
                        sendMessage(tcpObject, Send_Topic, command_RGBSAVE, mDataset.get(pos).getConnectionType());
                        break;
                    }
                }
            }
        });

        // The picker starts at the row's saved colour string, parsed by Color.parseColor, or at
        // white when none is set.
        final ColorPickerView colorPickerView = dialog_RGB.findViewById(R.id.colorPicker);
        if (mDataset.get(pos).getRgbColor() != null) {
            colorPickerView.setInitialColor(Color.parseColor(mDataset.get(pos).getRgbColor()));
        } else {
            colorPickerView.setInitialColor(Color.WHITE);
        }
        // The observer fires once for the initial color; that first call is skipped
        setInitialColorFirstTime = true;
        colorPickerView.subscribe(new ColorObserver() {
            @Override
            public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
                // After the first call, each colour fills the RGBCOLCH template's _,_,_ with
                // decimal red, green and blue. Example: colour 0xFF3366CC becomes 51,102,204. The
                // triplet is stored as the row's last RGB colour. Templates without _,_,_ are not
                // sent.
                if (!setInitialColorFirstTime) {
                    String red = String.valueOf(Color.red(color));
                    String green = String.valueOf(Color.green(color));
                    String blue = String.valueOf(Color.blue(color));
                    logs.w("RGB Value subscribe", "################################# " + red + "," + green + "," + blue);

                    for (int i = 0; i < listRGBControls.size(); i++) {
                        if (listRGBControls.get(i).getLoadsname().equals("RGBCOLCH")) {
                            String rgb_data = listRGBControls.get(i).getCommanddetail().get(0).getCommand();
                            if (rgb_data.contains("_,_,_")) {
                                String command_rgb = rgb_data.replace("_,_,_", red + "," + green + "," + blue);
                                TCPConnectionHelper tcpObject = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                                sendMessage(tcpObject, Send_Topic, command_rgb, mDataset.get(pos).getConnectionType());

                                String commandID = listRGBControls.get(i).getCommanddetail().get(0).getCommandid();
                                mDataset.get(pos).setLastOperateCommandID(commandID);
                                mDataset.get(pos).setRgbLastColor(red + "," + green + "," + blue);
                                mDataset.get(pos).setLastOperateLoadID(listRGBControls.get(i).getLoaduniqid());
                            }
                        }
                    }
                } else {
                    setInitialColorFirstTime = false;
                }
            }
        });

        dialog_RGB.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_RGB.dismiss();
            }
        });

        dialog_RGB.show();

        // Width matches the parent and height wraps the content; the layout is applied after
        // show().
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        dialog_RGB.getWindow().setLayout(width, height);

    }

    /**
     * Loads each device type's saved selection into the shared list the grid adapter edits; types
     * default to selected unless they are multimedia. Save writes every selection back. Closing
     * without saving leaves the list changed but the preferences unchanged, and the next opening
     * reloads from the preferences.
     */
    private void popup_All_off_update() {

        for (int i = 0; i < list_UniqueDeviceType.size(); i++) {
            String id_get = "AllOffID" + rooms_activity.homePlanID + hpRoomID + list_UniqueDeviceType.get(i).getDeviceTypeID();
            boolean setDefault = !list_UniqueDeviceType.get(i).isMultimedia();
            boolean selected = SessionManagement.getBoolean(rooms_activity, id_get, setDefault);
            list_UniqueDeviceType.get(i).setSelected(selected);
        }

        final Dialog dialog_all_off = new Dialog(rooms_activity);
        dialog_all_off.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_all_off.setContentView(R.layout.popup_alloff_action);
        dialog_all_off.setCancelable(true);

        GridView gridView = dialog_all_off.findViewById(R.id.gridViewDevice);

        DeviceCheckbox_Adapter gridAdapter = new DeviceCheckbox_Adapter(list_UniqueDeviceType, rooms_activity);
        gridView.setAdapter(gridAdapter);

        dialog_all_off.findViewById(R.id.btnAllOffSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < list_UniqueDeviceType.size(); i++) {
                    String id_send = "AllOffID" + rooms_activity.homePlanID + hpRoomID + list_UniqueDeviceType.get(i).getDeviceTypeID();
                    SessionManagement.setBoolean(rooms_activity, id_send, list_UniqueDeviceType.get(i).isSelected());
                }

                dialog_all_off.dismiss();
            }
        });

        dialog_all_off.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_all_off.dismiss();
            }
        });

        dialog_all_off.show();
    }

    /**
     * Reads the saved preference rather than the in-memory selection, so only saved choices affect
     * do_allOff. An id that is not in the list returns false.
     */
    public boolean checkDeviceTypeSelected(String deviceTypeID) {
        for (int i = 0; i < list_UniqueDeviceType.size(); i++) {
            if (list_UniqueDeviceType.get(i).getDeviceTypeID().equals(deviceTypeID)) {
                String id_get = "AllOffID" + rooms_activity.homePlanID + hpRoomID + list_UniqueDeviceType.get(i).getDeviceTypeID();
                boolean setDefault = !list_UniqueDeviceType.get(i).isMultimedia();
                return SessionManagement.getBoolean(rooms_activity, id_get, setDefault);
            }
        }
        return false;
    }

    /**
     * Turns off the loads of all connected devices whose device type is selected.
     */
    private void do_allOff() {

        // Runs on its own thread with the progress dialog up. Only connected devices are handled,
        // each by its device id and only if that type is selected, and the pauses between sends
        // happen on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                showProgress();
                for (int m = 0; m < rooms_activity.list_deviceDetails.size(); m++) {
                    Devicedetail devicedetail = rooms_activity.list_deviceDetails.get(m);
                    if (devicedetail.isConnected()) {
                        String sub_topic = devicedetail.getSUBTOPIC();
                        String IP = devicedetail.getIP();
                        String Port = devicedetail.getPORT();
                        String IP_Port = IP + ":" + Port;
                        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(IP_Port);
                        // Id 1 devices: dimmers get the type 1 template with 0, then a 300 pause;
                        // other loads get their first type 0 command, then 150.
                        if (devicedetail.getDeviceid().equals("1") && checkDeviceTypeSelected("1")) {
                            for (int s = 0; s < devicedetail.getControl().size(); s++) {
                                Control control = devicedetail.getControl().get(s);

                                if (control.getLoadsname().equals("DIM")) {
                                    for (int t = 0; t < control.getCommanddetail().size(); t++) {
                                        if (control.getCommanddetail().get(t).getCommandtype().equals("1")) {
                                            String sCmd = control.getCommanddetail().get(t).getCommand();
                                            String data = sCmd.replace("_", "0");

                                            sendMessage(tcpConnectionHelper, sub_topic, data, control.getConnectionType());
                                            control.setFeedbackReceived(false);
                                            utils.delay(300);
                                            break;
                                        }
                                    }
                                } else {
                                    for (int t = 0; t < control.getCommanddetail().size(); t++) {
                                        if (control.getCommanddetail().get(t).getCommandtype().equals("0")) {
                                            String sCmd = control.getCommanddetail().get(t).getCommand();

                                            sendMessage(tcpConnectionHelper, sub_topic, sCmd, control.getConnectionType());
                                            control.setFeedbackReceived(false);
                                            utils.delay(150);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (devicedetail.getDeviceid().equals("20") && checkDeviceTypeSelected("20")) {
                            // Id 20 devices: each control gets its first type 0 command, then a
                            // 150 pause.
                            for (int s = 0; s < devicedetail.getControl().size(); s++) {
                                Control control = devicedetail.getControl().get(s);
                                for (int t = 0; t < control.getCommanddetail().size(); t++) {
                                    if (control.getCommanddetail().get(t).getCommandtype().equals("0")) {
                                        String sCmd = control.getCommanddetail().get(t).getCommand();

                                        sendMessage(tcpConnectionHelper, sub_topic, sCmd, control.getConnectionType());
                                        control.setFeedbackReceived(false);
                                        utils.delay(150);
                                        break;
                                    }
                                }
                            }
                        } else if (devicedetail.getDeviceid().equals("4") && checkDeviceTypeSelected("4")) {//CURTAIN
                            // Curtains are sent their first CurtainClose command, then a 150
                            // pause.
                            for (int s = 0; s < devicedetail.getControl().size(); s++) {
                                Control control = devicedetail.getControl().get(s);
                                for (int t = 0; t < control.getCommanddetail().size(); t++) {
                                    if (control.getCommanddetail().get(t).getCommandtype().equals("CurtainClose")) {
                                        String sCmd = control.getCommanddetail().get(t).getCommand();

                                        sendMessage(tcpConnectionHelper, sub_topic, sCmd, control.getConnectionType());
                                        control.setFeedbackReceived(false);
                                        utils.delay(150);
                                        break;
                                    }
                                }
                            }
                        } else if (devicedetail.getDeviceid().equals("2") && checkDeviceTypeSelected("2")) {//RGB
                            for (int s = 0; s < devicedetail.getControl().size(); s++) {
                                Control control = devicedetail.getControl().get(s);
                                // Only the RGBONOFF control of an RGB device is switched off, with
                                // no pause.
                                if (control.getLoadsname().equals("RGBONOFF")) {
                                    for (int t = 0; t < control.getCommanddetail().size(); t++) {
                                        if (control.getCommanddetail().get(t).getCommandtype().equals("0")) {
                                            String sCmd = control.getCommanddetail().get(t).getCommand();

                                            sendMessage(tcpConnectionHelper, sub_topic, sCmd, control.getConnectionType());
                                            control.setFeedbackReceived(false);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (devicedetail.getDeviceid().equals("3") && checkDeviceTypeSelected("3")) { //DIMMER
                            // Id 3 devices switch DIM to level 0 and send SBFAN its first type 0
                            // command, with a 300 pause after every control.
                            logs.e("Dimmer", "OK");
                            for (int s = 0; s < devicedetail.getControl().size(); s++) {
                                Control control = devicedetail.getControl().get(s);
                                logs.e("Dimmer sname", control.getLoadsname());
                                if (control.getLoadsname().equals("DIM")) {
                                    for (int t = 0; t < control.getCommanddetail().size(); t++) {
                                        if (control.getCommanddetail().get(t).getCommandtype().equals("1")) {
                                            String sCmd = control.getCommanddetail().get(t).getCommand();
                                            String data = sCmd.replace("_", "0");

                                            sendMessage(tcpConnectionHelper, sub_topic, data, control.getConnectionType());
                                            control.setFeedbackReceived(false);
                                            break;
                                        }
                                    }
                                } else if (control.getLoadsname().equals("SBFAN")) {
                                    for (int t = 0; t < control.getCommanddetail().size(); t++) {
                                        if (control.getCommanddetail().get(t).getCommandtype().equals("0")) {
                                            String sCmd = control.getCommanddetail().get(t).getCommand();

                                            sendMessage(tcpConnectionHelper, sub_topic, sCmd, control.getConnectionType());
                                            control.setFeedbackReceived(false);
                                            break;
                                        }
                                    }
                                }
                                utils.delay(300);
                            }
                        } else if (devicedetail.getDeviceid().equals("5")) {//IR
                            // IR devices (id 5) are not checked as a type themselves; each AC
                            // control (7) and each multimedia sub-control is checked against its
                            // own type. The AC repeats the row's off sequence, including saving
                            // and publishing the status; multimedia sends the first command of the
                            // first MOFF or MONOFF load.
                            if (devicedetail.getControl() != null) {
                                for (int s = 0; s < devicedetail.getControl().size(); s++) {
                                    Control control = devicedetail.getControl().get(s);

                                    if (control.getDeviceid().equals("7") && checkDeviceTypeSelected("7")) {//AC
                                        String channelCmd = control.getCommanddetail().get(0).getCommand();
                                        String irUniquid = control.getIruniqid();
                                        ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);
                                        for (int ikl = 0; ikl < irloadlist.size(); ikl++) {
                                            if (irloadlist.get(ikl).getLshortname().equals("ACOFF")) {
                                                for (int il = 0; il < irloadlist.get(ikl).getIrcommand().size(); il++) {
                                                    if (irloadlist.get(ikl).getIrcommand().get(il).getCommandtype().equals("0")) {
                                                        String irCommand = irloadlist.get(ikl).getIrcommand().get(il).getCommand();
                                                        String postamble = irloadlist.get(ikl).getIrcommand().get(il).getFrequency();
                                                        String preamble = irloadlist.get(ikl).getIrcommand().get(il).getFrequencydata();
                                                        String cmdid = irloadlist.get(ikl).getIrcommand().get(il).getCommandid();

                                                        byte[] irCmd = utils.getIRCMD(context, preamble, channelCmd, postamble, irCommand);
                                                        sendMessage(tcpConnectionHelper, sub_topic, irCmd, control.getConnectionType());
                                                        String key = "AcLastStatusID_key" + control.getLoaduniqid();
                                                        SessionManagement.savePreferences(rooms_activity, key, cmdid);

                                                        control.setON_Off_Status(false);
                                                        // notifyDataChanged posts the full refresh to the UI
                                                        // thread, because this code runs on the worker.
                                                        notifyDataChanged();
                                                        rooms_activity.publishAcStatusRetained(cmdid, control.getPUB_Topic() + "/acstatus/" + control.getLoaduniqid());
                                                        utils.delay(150);
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    } else if (control.getIsmultimedia().equals("1")) {
                                        if (control.getMultimediaControls() != null) {
                                            int totalCount = control.getMultimediaControls().size();

                                            for (int i = 0; i < totalCount; i++) {
                                                Control multimediaControl = control.getMultimediaControls().get(i);

                                                if (checkDeviceTypeSelected(multimediaControl.getDeviceid())) {
                                                    String channelCmd = multimediaControl.getCommanddetail().get(0).getCommand();
                                                    String irUniquid = multimediaControl.getIruniqid();
                                                    ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);

                                                    for (int ikl = 0; ikl < irloadlist.size(); ikl++) {
                                                        if (irloadlist.get(ikl).getLshortname().equals("MOFF")) {

                                                            String irCommand = irloadlist.get(ikl).getIrcommand().get(0).getCommand();
                                                            String postamble = irloadlist.get(ikl).getIrcommand().get(0).getFrequency();
                                                            String preamble = irloadlist.get(ikl).getIrcommand().get(0).getFrequencydata();

                                                            byte[] irCmd = utils.getIRCMD(context, preamble, channelCmd, postamble, irCommand);

                                                            sendMessage(tcpConnectionHelper, sub_topic, irCmd, control.getConnectionType());
                                                            utils.delay(150);
                                                            break;
                                                        } else if (irloadlist.get(ikl).getLshortname().equals("MONOFF")) {
                                                            String irCommand = irloadlist.get(ikl).getIrcommand().get(0).getCommand();
                                                            String postamble = irloadlist.get(ikl).getIrcommand().get(0).getFrequency();
                                                            String preamble = irloadlist.get(ikl).getIrcommand().get(0).getFrequencydata();

                                                            byte[] irCmd = utils.getIRCMD(context, preamble, channelCmd, postamble, irCommand);

                                                            sendMessage(tcpConnectionHelper, sub_topic, irCmd, control.getConnectionType());
                                                            utils.delay(150);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                hideProgress();
                // After the sequence only the first all-off row is rebound, which replaces the on
                // icon shown during the tap.
                rooms_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int dd = 0; dd < mDataset.size(); dd++) {
                            if (mDataset.get(dd).getDeviceid().equals("0")) {
                                notifyItemChanged(dd);
                                break;
                            }
                        }
                    }
                });
            }
        }).start();
    }

    //send string message
    private void sendMessage(TCPConnectionHelper tcpConnectionHelper, String subTopic, String message, int connType) {
        // A null message is dropped. Type 1 goes to the TCP helper when one was found, type 2 is
        // published on the given topic, and any other type sends nothing.
        if (message != null) {
            if (connType == 1) {
                if (tcpConnectionHelper != null) {
                    tcpConnectionHelper.sendMessage(message);
                }
            } else if (connType == 2) {
                rooms_activity.publishMessage(message, subTopic);
            }
        }
    }

    //send byte array message
    private void sendMessage(TCPConnectionHelper tcpConnectionHelper, String subTopic, byte[] message, int connType) {
        // Byte version of the same routing, used for IR commands built by utils.getIRCMD.
        if (message != null) {
            if (connType == 1) {
                if (tcpConnectionHelper != null) {
                    tcpConnectionHelper.sendMessage(message);
                }
            } else if (connType == 2) {
                rooms_activity.publishMessage(message, subTopic);
            }
        }
    }

    /**
     * @param delay       delay applied after a command is sent
     * @param control     control to send the command for
     * @param commandId   id of the command to send
     * @param value       dimmer value, colour or channel number, depending on the control
     * @param multiMode   for multimedia: "1" for normal buttons, "2" for channel number entry
     */
    public void SendCommandFromID(int delay, Control control, String commandId, String value, String multiMode) {
        // Finds and sends one command of a control by id, for mood actions. AC and multimedia
        // controls use their first command detail as the IR channel and leave the loop after it
        // when connected; other controls send the detail whose id matches.
        for (int i = 0; i < control.getCommanddetail().size(); i++) {
            if (control.getDeviceid().equals("7")) {//AC
                if (control.getConnectionStatus() == 2) {
                    String channelCmd = control.getCommanddetail().get(i).getCommand();
                    String irUniquid = control.getIruniqid();
                    String acKey = "AcLastStatusID_key" + control.getLoaduniqid();
                    String acTempKey = "AcID" + control.getLoaduniqid();
                    ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);

                    // Every IR command with a matching id in any load is sent. ACOFF saves only
                    // the status key and marks the control off; ACTEMP saves both the temperature
                    // and status keys and marks it on. The status is published retained in either
                    // case.
                    for (int ik = 0; ik < irloadlist.size(); ik++) {
                        for (int il = 0; il < irloadlist.get(ik).getIrcommand().size(); il++) {
                            if (irloadlist.get(ik).getIrcommand().get(il).getCommandid().equals(commandId)) {
                                String irCommand = irloadlist.get(ik).getIrcommand().get(il).getCommand();
                                String postamble = irloadlist.get(ik).getIrcommand().get(il).getFrequency();
                                String preamble = irloadlist.get(ik).getIrcommand().get(il).getFrequencydata();

                                byte[] irCmd = utils.getIRCMD(context, preamble, channelCmd, postamble, irCommand);
                                if (control.getConnectionType() == 1) {
                                    TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());
                                    tcpConnectionHelper.sendMessage(irCmd);
                                } else if (control.getConnectionType() == 2) {
                                    rooms_activity.publishMessage(irCmd, control.getSUB_Topic());
                                }
                                if (irloadlist.get(ik).getLshortname().equals("ACOFF")) {
                                    SessionManagement.savePreferences(rooms_activity, acKey, commandId);

                                    control.setON_Off_Status(false);
                                    notifyDataChanged();
                                } else if (irloadlist.get(ik).getLshortname().equals("ACTEMP")) {
                                    SessionManagement.savePreferences(rooms_activity, acTempKey, commandId);
                                    SessionManagement.savePreferences(rooms_activity, acKey, commandId);
                                    control.setON_Off_Status(true);
                                    notifyDataChanged();
                                }
                                rooms_activity.publishAcStatusRetained(commandId, control.getPUB_Topic() + "/acstatus/" + control.getLoaduniqid());
                                utils.delay(delay);
                            }
                        }
                    }
                    break;
                }
            } else if (control.getIsmultimedia().equals("1")) {
                logs.e("Mood", "Multidemia " + multiMode);
                if (control.getConnectionStatus() == 2) {
                    // Mode 1 sends every IR command whose id matches, each followed by the action
                    // delay.
                    if (multiMode.equals("1")) {//Normal Buttons
                        String channelCmd = control.getCommanddetail().get(i).getCommand();
                        String irUniquid = control.getIruniqid();
                        ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);
                        for (int ik = 0; ik < irloadlist.size(); ik++) {
                            for (int il = 0; il < irloadlist.get(ik).getIrcommand().size(); il++) {
                                if (irloadlist.get(ik).getIrcommand().get(il).getCommandid().equals(commandId)) {

                                    String irCommand = irloadlist.get(ik).getIrcommand().get(il).getCommand();
                                    String postamble = irloadlist.get(ik).getIrcommand().get(il).getFrequency();
                                    String preamble = irloadlist.get(ik).getIrcommand().get(il).getFrequencydata();

                                    byte[] irCmd = utils.getIRCMD(context, preamble, channelCmd, postamble, irCommand);
                                    if (control.getConnectionType() == 1) {
                                        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());
                                        tcpConnectionHelper.sendMessage(irCmd);
                                    } else if (control.getConnectionType() == 2) {
                                        rooms_activity.publishMessage(irCmd, control.getSUB_Topic());
                                    }
                                    utils.delay(delay);
                                }
                            }
                        }
                        break;
                    } else if (multiMode.equals("2")) {
                        logs.e("Mood", "Channel Include");
                        String channelCmd = control.getCommanddetail().get(i).getCommand();
                        String irUniquid = control.getIruniqid();
                        ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);
                        logs.e("Channel No", value);
                        char[] charray = value.toCharArray();

                        for (int chk = 0; chk < charray.length; chk++) {
                            String sKey = Character.toString(charray[chk]);

                            for (int ik = 0; ik < irloadlist.size(); ik++) {
                                if (irloadlist.get(ik).getLshortname().equals("NUMBER")) {
                                    for (int il = 0; il < irloadlist.get(ik).getIrcommand().size(); il++) {
                                        if (irloadlist.get(ik).getIrcommand().get(il).getCommandtype().equals(sKey)) {
                                            String irCommand = irloadlist.get(ik).getIrcommand().get(il).getCommand();
                                            String postamble = irloadlist.get(ik).getIrcommand().get(il).getFrequency();
                                            String preamble = irloadlist.get(ik).getIrcommand().get(il).getFrequencydata();

                                            byte[] irCmd = utils.getIRCMD(context, preamble, channelCmd, postamble, irCommand);

                                            if (control.getConnectionType() == 1) {
                                                TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());
                                                tcpConnectionHelper.sendMessage(irCmd);
                                            } else if (control.getConnectionType() == 2) {
                                                rooms_activity.publishMessage(irCmd, control.getSUB_Topic());
                                            }
                                            utils.delay(10);
                                        }
                                    }
                                }

                            }
                        }
                        utils.delay(delay);
                        break;
                    }
                }
            } else if (control.getCommanddetail().get(i).getCommandid().equals(commandId)) {
                // Plain controls send the command detail whose id matches and stop after it.
                String command = control.getCommanddetail().get(i).getCommand();

                // Every underscore in a dimmer template is replaced by the value. A nonzero value
                // is saved under DimmerID plus the load id, as the row tap expects. The value has
                // to be an integer string for the save step.
                if (control.getLoadsname().equals("DIM")) {
                    command = command.replace("_", "" + value);

                    if (control.getConnectionType() == 1) {
                        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());
                        tcpConnectionHelper.sendMessage(command);
                    } else if (control.getConnectionType() == 2) {
                        rooms_activity.publishMessage(command, control.getSUB_Topic());
                    }

                    control.setFeedbackReceived(false);
                    utils.delay(delay);
                    int dimValue = Integer.parseInt(value);

                    if (dimValue != 0) {
                        String key = "DimmerID" + control.getLoaduniqid();
                        SessionManagement.savePreferences(rooms_activity, key, dimValue);
                    }
                } else if (control.getDeviceid().equals("2")) {//for RGB
                    // RGB values are colour strings for Color.parseColor. Example: #FF8000 fills
                    // _,_,_ with 255,128,0. Templates without the placeholder are sent as they
                    // are.
                    if (command.contains("_,_,_")) {
                        int color = Color.parseColor(value);
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);

                        command = command.replace("_,_,_", String.valueOf(red) + "," + String.valueOf(green) + "," + String.valueOf(blue));
                    }
                    if (control.getConnectionType() == 1) {
                        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());
                        tcpConnectionHelper.sendMessage(command);
                    } else if (control.getConnectionType() == 2) {
                        rooms_activity.publishMessage(command, control.getSUB_Topic());
                    }

                    control.setFeedbackReceived(false);
                    utils.delay(delay);
                    break;
                } else {
                    if (control.getConnectionType() == 1) {
                        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());

                        tcpConnectionHelper.sendMessage(command);
                    } else if (control.getConnectionType() == 2) {
                        rooms_activity.publishMessage(command, control.getSUB_Topic());
                    }

                    control.setFeedbackReceived(false);
                    utils.delay(delay);
                }

                // For fans, the index of the sent command is saved under FanID plus the load id
                // unless its type is 0, so a later tap restores this speed. Example: command index
                // 2 saves 2.
                if (control.getLoadsname().equals("SBFAN")) {
                    for (int j = 0; j < control.getCommanddetail().size(); j++) {
                        if (control.getCommanddetail().get(j).getCommandid().equals(commandId)) {
                            if (!control.getCommanddetail().get(j).getCommandtype().equals("0")) {
                                String key = "FanID" + control.getLoaduniqid();
                                SessionManagement.savePreferences(rooms_activity, key, j);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Posts to the UI thread, so the mood and all-off worker threads can call it.
     */
    private void showProgress() {
        try {
            rooms_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressDialog.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a full dataset refresh to the UI thread, so worker threads can change rows and then
     * ask for a redraw.
     */
    private void notifyDataChanged() {
        try {
            rooms_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    notifyDataSetChanged();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the shared progress dialog on the UI thread, and only if it is showing.
     */
    private void hideProgress() {
        rooms_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Infinite rotation around the view's centre, sweeping 0 to 370 degrees once per duration in
     * milliseconds.
     */
    public RotateAnimation fanRotation(int duration) {



        RotateAnimation rotate = new RotateAnimation(0, 370, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);

        return rotate;

    }

    // Returns the fan animation for speed level 1..4, the fastest one from level 5 up, or null below level 1
    private Animation animate(int fanSpeed) {

        // Speed and repetition come from the fan_rotate resources; setFillAfter keeps the final
        // transform after each run.
        Animation animation = null;

        if (fanSpeed == 1) {
            animation = AnimationUtils.loadAnimation(rooms_activity, R.anim.fan_rotate_1);
            animation.setFillAfter(true);
        } else if (fanSpeed == 2) {
            animation = AnimationUtils.loadAnimation(rooms_activity, R.anim.fan_rotate_2);
            animation.setFillAfter(true);
        } else if (fanSpeed == 3) {
            animation = AnimationUtils.loadAnimation(rooms_activity, R.anim.fan_rotate_3);
            animation.setFillAfter(true);
        }else if (fanSpeed == 4){
            animation = AnimationUtils.loadAnimation(rooms_activity,R.anim.fan_rotate_4);
            animation.setFillAfter(true);
        }else if (fanSpeed >= 5){
            animation = AnimationUtils.loadAnimation(rooms_activity,R.anim.fan_rotate_5);
            animation.setFillAfter(true);
        }
        return animation;
    }

    /**
     * Enabled buttons are drawn fully opaque (255) and disabled ones at 79 of 255. Call it after
     * changing the enabled states, otherwise the look and the state differ.
     */
    public void set_ImageAlpha(ImageView imgOpen, ImageView imgClose, ImageView imgStop) {

        imgOpen.setImageAlpha(imgOpen.isEnabled() ? 255 : 79);
        imgClose.setImageAlpha(imgClose.isEnabled() ? 255 : 79);
        imgStop.setImageAlpha(imgStop.isEnabled() ? 255 : 79);

    }

    /**
     * Has to be called before the adapter is bound. The dataset is taken by reference, and the
     * all-off device types are rebuilt for the room.
     */
    public void setHP_RoomID(ArrayList<Control> deviceList, String hpID) {
        this.mDataset = deviceList;
        this.hpRoomID = hpID;

        list_UniqueDeviceType = rooms_activity.addUniqueDeviceType_for_alloff();
    }

    /**
     * True if any device of the activity reports a connection; the all-off and mood taps do
     * nothing otherwise.
     */
    public boolean checkisRoomisLive() {

        for (int i = 0; i < rooms_activity.list_deviceDetails.size(); i++) {

            if (rooms_activity.list_deviceDetails.get(i).isConnected()) {

                return true;
            }

        }
        return false;
    }

    /**
     * Reloads the unpressed icon 250 ms later, so the pressed icon loaded just before shows only
     * briefly.
     */
    public void changeACPressIcon(final String iconUnpress, final ImageView imgLoadIcon) {
        imgLoadIcon.postDelayed(new Runnable() {
            @Override
            public void run() {

                Glide.with(context)
                        .load(iconUnpress)
                        .into(imgLoadIcon);
            }
        }, 250);
    }

    /**
     * The position doubles as the id, so ids follow positions rather than loads.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so a holder and the handlers it captured are not reused
     * at another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the row views, looked up once per holder. Row taps are handled by listeners set in
     * onBindViewHolder, and this onClick does nothing.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView LoadName, txtBadge;
        ImageView imgLoadIcon;
        AVLoadingIndicatorView avi_ConnectingProcess, avi_FeedbackProcess;
        LinearLayout ll_load_detail;


        DataObjectHolder(View itemView) {
            super(itemView);
            LoadName = itemView.findViewById(R.id.txt_LoadName);
            ll_load_detail = itemView.findViewById(R.id.ll_load_detail);
            imgLoadIcon = itemView.findViewById(R.id.img_LoadIcon);
            txtBadge = itemView.findViewById(R.id.txtBadge);
            avi_ConnectingProcess = itemView.findViewById(R.id.avi_ConnectingProcess);
            avi_FeedbackProcess = itemView.findViewById(R.id.avi_FeedbackProcess);

        }

        @Override
        public void onClick(View v) {
        }




    }
}
