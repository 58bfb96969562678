package com.rentalix.mightyhomepro.Adapter;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.Status;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;
import java.util.ArrayList;

public class HP_LoadDetails_Adapter extends RecyclerView.Adapter<HP_LoadDetails_Adapter.DataObjectHolder> {
    private ArrayList<Control> mDataset;

    private Context context;
    private Rooms_Activity_final rooms_activity;

    private ImageView  imageView_cr_open, imageView_cr_close, imageView_cr_stop;
    private TextView txt_cr_open_timeout, txt_cr_close_timeout;

    private String iconOpenUnPressURL;
    private String iconCloseUnPressURL;
    private String iconStopPressURL;
    private String iconStopUnPressURL;


    private Handler mHandler_cr_Open = new Handler();
    private Handler mHandler_cr_Close = new Handler();

    private ProgressBar pb_curtain;




    public void addItem(Control dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public Control getItem(int index) {

        return  mDataset.get(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void clear() {
        mDataset.clear();
    }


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

    private Dialog dialog_fanspeed;

    private BoxedVertical seekBar_fanSpeed;

    private TextView txt_FanName_dialog;
    private TextView txt_FanSpeed_dialog;


    private BoxedVertical seekBar_dimmer;

    private LinearLayout rv_Curtain;

    private TextView tv_dimmer_name_dialog,tv_dimmer_percentage_dialog;
    private boolean isStartDimmerTracking = false;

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

    private String dimmer_popup_ID = "";
    private String fan_popup_ID = "";
    private String curtain_popup_ID = "";
    private Dialog dialog_Dimmer, dialog_curtain;
    private TextView tv_curtain_name_dialog;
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

    private int cr_timeout = 0;
    private int cr_dialog_pos;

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



        Glide.with(context)
                .load(iconOpenUnPressURL)
                .into(imageView_cr_open);

        Glide.with(context)
                .load(iconCloseUnPressURL)
                .into(imageView_cr_close);

        Glide.with(context)
                .load(iconStopUnPressURL)
                .into(imageView_cr_stop);



        set_ImageAlpha(imageView_cr_open,imageView_cr_close,imageView_cr_stop);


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


        ImageView iv_close = dialog_curtain.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog_curtain.dismiss();


            }
        });
        dialog_curtain.show();
    }

}
