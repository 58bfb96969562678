package com.rentalix.mightyhomepro.Adapter;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.DeviceCheckboxGeneralization;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.logs;
import java.util.ArrayList;

public class HP_LoadDetails_Adapter extends RecyclerView.Adapter<HP_LoadDetails_Adapter.DataObjectHolder> {
    private String TAG = "HP_LoadDetails_Adapter";
    private Context context;
    private Rooms_Activity_final rooms_activity;
    private ArrayList<DeviceCheckboxGeneralization> list_UniqueDeviceType;
    private ArrayList<Control> mDataset;
    private ProgressDialog progressDialog;
    private String hpRoomID = "";
    private String dimmer_popup_ID = "";
    private String fan_popup_ID = "";
    private String curtain_popup_ID = "";
    private String ac_popup_ID = "";
    private String rgb_popup_ID = "";
    //Dimmer
    private ArrayList<Control> listRGBControls;
    private Dialog dialog_Dimmer;
    private BoxedVertical seekBar_dimmer;
    private TextView tv_dimmer_percentage_dialog, tv_dimmer_name_dialog;

    //fan
    private Dialog dialog_fanspeed;
    private BoxedVertical seekBar_fanSpeed;
    private TextView txt_FanSpeed_dialog, txt_FanName_dialog;


    //curtain
    private TextView txt_cr_open_timeout, txt_cr_close_timeout, tv_curtain_name_dialog;
    private LinearLayout rv_Curtain;
    private Dialog dialog_curtain;

    private Handler mHandler_cr_Open = new Handler();
    private Handler mHandler_cr_Close = new Handler();
    private ImageView imageView_cr_open, imageView_cr_close, imageView_cr_stop;
    private String iconOpenPressURL, iconOpenUnPressURL, iconClosePressURL, iconCloseUnPressURL,
            iconStopPressURL, iconStopUnPressURL;
    private ProgressBar pb_curtain;
    private int cr_timeout, cr_dialog_pos;

    // Ac Dialog
    private TextView tv_ac_name_dialog;
    private Dialog dialog_ac;

    //RGB
    private TextView tv_rgb_name_dialog;
    private Dialog dialog_RGB;
    private boolean isStartDimmerTracking = false;


    private String[] cmdSwing = null;
    private String[] cmdFanSpeed = null;
    private String[] frqSwing = null;
    private String[] frqFanSpeed = null;
    private String[] dataPrefixSwing = null;
    private String[] dataPrefixFanSpeed = null;
    int ACTempCurrentPosition = -1;

    String[] strTransition = null;
    String[] strFlicker = null;
    String[] strMode = null;
    String[] cmdTransition = null;
    String[] cmdFlicker = null;
    String[] cmdMode = null;

    String[] cmdTransitionID = null;
    String[] cmdFlickerID = null;
    String[] cmdModeID = null;
    String LoadUniqueID_Mode = null;
    String LoadUniqueID_Flicker = null;
    String LoadUniqueID_Transition = null;

    boolean setInitialColorFirstTime = false;
    public HP_LoadDetails_Adapter(Context context) {
        this.context = context;
        rooms_activity = (Rooms_Activity_final) context;
        progressDialog = new ProgressDialog(rooms_activity);
        progressDialog.setMessage("Performing action...");
        progressDialog.setCancelable(false);
        logs.e("Adapter", "onCreateViewHolder");

        setHasStableIds(true);

    }

    @Override
    public HP_LoadDetails_Adapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_load_details, parent, false);

        HP_LoadDetails_Adapter.DataObjectHolder dataObjectHolder = new HP_LoadDetails_Adapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    // Counts the curtain open timeout down once per second, then resets the curtain buttons
    public Runnable create_time_cr_open = new Runnable() {
        @Override
        public void run() {
            if (cr_timeout != 0) {
                mDataset.get(cr_dialog_pos).setCurtain_timeout((int) cr_timeout);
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
            if (cr_timeout != 0) {
                mDataset.get(cr_dialog_pos).setCurtain_timeout((int) cr_timeout);
                txt_cr_close_timeout.setText(cr_timeout + "s");
                cr_timeout = cr_timeout - 1;
                mHandler_cr_Close.postDelayed(this, 1000);
            } else {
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
}
