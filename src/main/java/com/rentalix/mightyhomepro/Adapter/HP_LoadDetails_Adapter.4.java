package com.rentalix.mightyhomepro.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.Ircommand;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Spinner_Custom;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HP_LoadDetails_Adapter extends RecyclerView.Adapter<HP_LoadDetails_Adapter.DataObjectHolder> {
    private Context context;
    private Rooms_Activity_final rooms_activity;
    private ArrayList<Control> mDataset;
    int ACTempCurrentPosition = -1;
    private String ac_popup_ID = "";
    private Dialog dialog_ac;
    private TextView tv_ac_name_dialog;

    private void popup_AC_vertical(int pos) {

        ac_popup_ID = mDataset.get(pos).getLoaduniqid();
        String ac_Last_status_key = "AcLastStatusID_key" + mDataset.get(pos).getLoaduniqid();
        String ac_status = SessionManagement.getStringValue(rooms_activity, ac_Last_status_key, null);

        String Send_Topic = mDataset.get(pos).getSUB_Topic();
        String publish_Topic = mDataset.get(pos).getPUB_Topic();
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

        Spinner_Custom Spinner_acSwing = (Spinner_Custom) dialog_ac.findViewById(R.id.spinner_ac_swing);
        Spinner_Custom spinnerAcSpeed = (Spinner_Custom) dialog_ac.findViewById(R.id.spinner_ac_speed);

        // Limit the dropdown height through the spinner's hidden popup field
        try {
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

        CustomArrayAdapter_ac_swing_speed customAdapter_temp = new CustomArrayAdapter_ac_swing_speed(commandArrayListSwing, context);
        CustomArrayAdapter_ac_swing_speed customAdapter_temp1 = new CustomArrayAdapter_ac_swing_speed(commandArrayListSpeed, context);

        Spinner_acSwing.setAdapter(customAdapter_temp);
        spinnerAcSpeed.setAdapter(customAdapter_temp1);
        int maxTemp = commandArrayListTemp.size() - 1;
        if (ACTempCurrentPosition == -1) {
            tv_ac_status.setText("");
        } else if (ACTempCurrentPosition <= maxTemp) {
            tv_ac_status.setText(commandArrayListTemp.get(ACTempCurrentPosition).getCommandtype() + "\u2103");
        } else {
            tv_ac_status.setText("");
        }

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
        img_ac_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ac_key = "AcID" + mDataset.get(pos).getLoaduniqid();
                String last_status_N = null;
                last_status_N = SessionManagement.getStringValue(rooms_activity, ac_key, null);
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
                    final String button_OffImage = offImage;
                    changeACPressIcon(button_OffImage, img_ac_on);

                    switch_sound();
                    TCPConnectionHelper tcpobj = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                    for (int i = 0; i < loadArrayList.size(); i++) {
                        if (loadArrayList.get(i).getLshortname().equals("ACTEMP")) {
                            if (last_status_N == null) {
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
                                    if (loadArrayList.get(i).getIrcommand().get(j).getCommandid().equals(last_status_N)) {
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
                    final String button_OffImage = offImage;
                    changeACPressIcon(button_OffImage, img_ac_off);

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

}
