package com.rentalix.mightyhomepro.Adapter;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.IFTTT_Action_Entity;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;
import java.util.ArrayList;

/**
 * Adapter that drives the load list in the rooms screen. Binds each row to its
 * load data, colours and animates the icon and status text, keeps the open
 * popups in step with the load state, and handles the click and long-press
 * actions for each device type.
 */
public class HP_LoadDetails_Adapter extends RecyclerView.Adapter<HP_LoadDetails_Adapter.DataObjectHolder> {
    private int cr_dialog_pos;
    private int cr_timeout;
    private Dialog dialog_Dimmer;
    private Dialog dialog_RGB;
    private Dialog dialog_ac;
    private Dialog dialog_curtain;
    private Dialog dialog_fanspeed;
    private String iconClosePressURL;
    private String iconCloseUnPressURL;
    private String iconOpenPressURL;
    private String iconOpenUnPressURL;
    private String iconStopPressURL;
    private String iconStopUnPressURL;
    private ImageView imageView_cr_close;
    private ImageView imageView_cr_open;
    private ImageView imageView_cr_stop;
    private ArrayList<Control> mDataset;
    private ProgressBar pb_curtain;
    private LinearLayout rv_Curtain;
    private BoxedVertical seekBar_dimmer;
    private BoxedVertical seekBar_fanSpeed;
    private TextView tv_ac_name_dialog;
    private TextView tv_curtain_name_dialog;
    private TextView tv_dimmer_name_dialog;
    private TextView tv_dimmer_percentage_dialog;
    private TextView tv_rgb_name_dialog;
    private TextView txt_FanName_dialog;
    private TextView txt_FanSpeed_dialog;
    private TextView txt_cr_close_timeout;
    private TextView txt_cr_open_timeout;
    private String TAG = "HP_LoadDetails_Adapter";
    private String dimmer_popup_ID = "";
    private String fan_popup_ID = "";
    private String curtain_popup_ID = "";
    private String ac_popup_ID = "";
    private String rgb_popup_ID = "";
    private Handler mHandler_cr_Open = new Handler();
    private Handler mHandler_cr_Close = new Handler();
    private Context context;
    private Rooms_Activity_final rooms_activity;

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        final String loadIcon = "https://assets.homecontrol.example/"+mDataset.get(position).getOfficon();
        final String loadIcon_ON = "https://assets.homecontrol.example/"+mDataset.get(position).getOnicon();
        if(mDataset.get(position).getIsmultimedia().equals("1")){
            holder.LoadName.setText("Multimedia");
        } else {
            holder.LoadName.setText(mDataset.get(position).getLoadname());
        }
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
        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(mDataset.get(position).getIP() + ":" + mDataset.get(position).getPORT());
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
        if(mDataset.get(position).isON_Off_Status()) {
            Glide.with(context)
                    .load(loadIcon_ON)
                    .into(holder.imgLoadIcon);
            if(mDataset.get(position).getLoadsname().equals("SBFAN")){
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

        if(mDataset.get(position).getDeviceid().equals("7")){
            String iruniqid = mDataset.get(position).getIruniqid();
            ArrayList<Irload> irloads = rooms_activity.getIRCommands(iruniqid);
            String acStatusPrefsID = "AcLastStatusID_key"+mDataset.get(position).getLoaduniqid();
            String last_status_id = (String) SessionManagement.getStringValue(rooms_activity,acStatusPrefsID,null);
            if(last_status_id==null){
                holder.txtBadge.setText("");
                mDataset.get(position).setON_Off_Status(false);
            } else {
                for (int i = 0; i < irloads.size(); i++) {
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
                        cr_dialog_pos = position;
                        cr_timeout  = mDataset.get(position).getCurtain_timeout();
                        Glide.with(context)
                                .load(iconStopUnPressURL)
                                .into(imageView_cr_stop);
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.printLog(TAG,"Load Clicked "+mDataset.get(position).getIP()+" "+mDataset.get(position).getLoadsname());
                String SUB_Topic = mDataset.get(position).getSUB_Topic();
                if(mDataset.get(position).getDeviceid().equals("1")){
                    //Basic Load
                    if(mDataset.get(position).getConnectionStatus()==2) {
                        switch_sound();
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
                            if(mDataset.get(position).isON_Off_Status()){
                                String command = mDataset.get(position).getCommanddetail().get(0).getCommand();
                                int connType = mDataset.get(position).getConnectionType();
                                sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                mDataset.get(position).setFeedbackReceived(false);
                            } else {
                                String FanIDPrefsKey = "FanID"+mDataset.get(position).getLoaduniqid();
                                int prevFanIndex = SessionManagement.getIntValue(rooms_activity,FanIDPrefsKey,3);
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
                    String PUB_TOPIC = mDataset.get(position).getPUB_Topic();
                    //AC Device
                    String acStatusPrefsID = "AcLastStatusID_key"+mDataset.get(position).getLoaduniqid();
                    String iruniqid = mDataset.get(position).getIruniqid();
                    ArrayList<Irload> irloads = rooms_activity.getIRCommands(iruniqid);
                    String command = mDataset.get(position).getCommanddetail().get(0).getCommand();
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
                        String ac_prevIDPrefsKey = "AcID"+mDataset.get(position).getLoaduniqid();
                        String ac_prev_commandID =  (String) SessionManagement.getStringValue(rooms_activity,ac_prevIDPrefsKey,null);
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
                        switch_sound();
                        if(mDataset.get(position).getLoadsname().equals("SBFAN")){
                            if(mDataset.get(position).isON_Off_Status()){
                                String command = mDataset.get(position).getCommanddetail().get(0).getCommand();
                                int connType = mDataset.get(position).getConnectionType();
                                sendMessage(tcpConnectionHelper,SUB_Topic,command,connType);
                                mDataset.get(position).setFeedbackReceived(false);
                            } else {
                                String FanIDPrefsKey = "FanID"+mDataset.get(position).getLoaduniqid();
                                int prevFanIndex = SessionManagement.getIntValue(rooms_activity,FanIDPrefsKey,3);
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
                        switch_sound();
                        do_allOff();
                        Glide.with(context)
                                .load(loadIcon_ON)
                                .into(holder.imgLoadIcon);
                    }
                } else if(mDataset.get(position).getDeviceid().equals("9999")){
                    //Mood
                    if(checkisRoomisLive()){
                        logs.e("Mood On URL",loadIcon_ON);
                        switch_sound();
                        Glide.with(context)
                                .load(loadIcon_ON)
                                .into(holder.imgLoadIcon);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress();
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

}
