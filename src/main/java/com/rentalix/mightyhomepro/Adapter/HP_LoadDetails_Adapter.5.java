package com.rentalix.mightyhomepro.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Commanddetail;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.DeviceCheckboxGeneralization;
import com.rentalix.mightyhomepro.Entity.Setup;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.logs;
import java.util.ArrayList;

import top.defaults.colorpicker.ColorObserver;
import top.defaults.colorpicker.ColorPickerView;

public class HP_LoadDetails_Adapter extends RecyclerView
    .Adapter<HP_LoadDetails_Adapter
    .DataObjectHolder> {
    private Rooms_Activity_final rooms_activity;
    private Context context;
    private ArrayList<Control> mDataset;
    private ArrayList<DeviceCheckboxGeneralization> list_UniqueDeviceType;
    private String hpRoomID = "";
    private Dialog dialog_RGB;
    private TextView tv_rgb_name_dialog;
    private ArrayList<Control> listRGBControls;
    private String rgb_popup_ID = "";
    String[] strTransition = null, strFlicker = null, strMode = null;
    String[] cmdTransition = null, cmdFlicker = null, cmdMode = null;
    String[] cmdTransitionID = null, cmdFlickerID = null, cmdModeID = null;
    String LoadUniqueID_Mode = null;
    String LoadUniqueID_Flicker = null;
    String LoadUniqueID_Transition = null;
    boolean setInitialColorFirstTime = false;

    private void popup_RGB(final int pos) {
        rgb_popup_ID = mDataset.get(pos).getLoaduniqid();
        final String Send_Topic = mDataset.get(pos).getSUB_Topic();
        listRGBControls = mDataset.get(pos).getRGBControls();
        dialog_RGB = new Dialog(rooms_activity);
        dialog_RGB.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_RGB.setContentView(R.layout.popup_rgb);
        dialog_RGB.setCancelable(true);

        tv_rgb_name_dialog = (TextView) dialog_RGB.findViewById(R.id.tv_rgb_name);
        tv_rgb_name_dialog.setText(mDataset.get(pos).getLoadname());

        if (mDataset.get(pos).getConnectionStatus() != 2) {
            tv_rgb_name_dialog.setTextColor(context.getResources().getColor(R.color.red));
        }

        Button btnRGBSave = (Button) dialog_RGB.findViewById(R.id.btnRGBSave);

        NumberPicker np_flicker = (NumberPicker) dialog_RGB.findViewById(R.id.np_flicker);
        np_flicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker np_transition = (NumberPicker) dialog_RGB.findViewById(R.id.np_transition);
        np_transition.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker np_mode = (NumberPicker) dialog_RGB.findViewById(R.id.np_mode);
        np_mode.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        for (int i = 0; i < listRGBControls.size(); i++) {
            if (listRGBControls.get(i).getLoadsname().equals("RGBTR")) {
                LoadUniqueID_Transition = listRGBControls.get(i).getLoaduniqid();
                strTransition = new String[listRGBControls.get(i).getCommanddetail().size()];
                cmdTransition = new String[listRGBControls.get(i).getCommanddetail().size()];
                cmdTransitionID = new String[listRGBControls.get(i).getCommanddetail().size()];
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

        btnRGBSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TCPConnectionHelper tcpObject = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());

                for (int i = 0; i < mDataset.get(pos).getStatus().size(); i++) {
                    Setup setup_data_RGB = mDataset.get(pos).getSetup().get(i);
                    if (setup_data_RGB.getLoadsname().equals("RGBSAVE")) {
                        String command_RGBSAVE = setup_data_RGB.getCommanddetail().get(0).getCommand();
                        sendMessage(tcpObject, Send_Topic, command_RGBSAVE, mDataset.get(pos).getConnectionType());
                        break;
                    }
                }
            }
        });

        final ColorPickerView colorPickerView = (ColorPickerView) dialog_RGB.findViewById(R.id.colorPicker);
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
                if (!setInitialColorFirstTime) {
                    String hexRed = String.valueOf(Color.red(color));
                    String hexGreen = String.valueOf(Color.green(color));
                    String hexBlue = String.valueOf(Color.blue(color));
                    logs.w("RGB Value subscribe", "################################# " + hexRed + "," + hexGreen + "," + hexBlue);

                    for (int i = 0; i < listRGBControls.size(); i++) {
                        if (listRGBControls.get(i).getLoadsname().equals("RGBCOLCH")) {
                            String rgb_data = listRGBControls.get(i).getCommanddetail().get(0).getCommand();
                            if (rgb_data.contains("_,_,_")) {
                                String command_rgb = rgb_data.replace("_,_,_", hexRed + "," + hexGreen + "," + hexBlue);
                                TCPConnectionHelper tcpObject = rooms_activity.getTCPObject(mDataset.get(pos).getIP() + ":" + mDataset.get(pos).getPORT());
                                sendMessage(tcpObject, Send_Topic, command_rgb, mDataset.get(pos).getConnectionType());

                                String commandID = listRGBControls.get(i).getCommanddetail().get(0).getCommandid();
                                mDataset.get(pos).setLastOperateCommandID(commandID);
                                mDataset.get(pos).setRgbLastColor(hexRed + "," + hexGreen + "," + hexBlue);
                                mDataset.get(pos).setLastOperateLoadID(listRGBControls.get(i).getLoaduniqid());
                            }
                        }
                    }
                } else {
                    setInitialColorFirstTime = false;
                }
            }
        });

        ((ImageView) dialog_RGB.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_RGB.dismiss();
            }
        });

        dialog_RGB.show();

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        dialog_RGB.getWindow().setLayout(width, height);

    }

    private void popup_All_off_update() {

        for (int i = 0; i < list_UniqueDeviceType.size(); i++) {
            String id_get = "AllOffID" + rooms_activity.homePlanID + hpRoomID + list_UniqueDeviceType.get(i).getDeviceTypeID();
            boolean setDefault = !list_UniqueDeviceType.get(i).isMultimedia();
            boolean multimedia_on = SessionManagement.getBoolean(rooms_activity, id_get, setDefault);
            list_UniqueDeviceType.get(i).setSelected(multimedia_on);
        }

        final Dialog dialog_all_off = new Dialog(rooms_activity);
        dialog_all_off.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_all_off.setContentView(R.layout.popup_alloff_action);
        dialog_all_off.setCancelable(true);

        GridView gridView = (GridView) dialog_all_off.findViewById(R.id.gridViewDevice);

        DeviceCheckbox_Adapter gridAdapter = new DeviceCheckbox_Adapter(list_UniqueDeviceType, rooms_activity);
        gridView.setAdapter(gridAdapter);

        ((Button) dialog_all_off.findViewById(R.id.btnAllOffSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < list_UniqueDeviceType.size(); i++) {
                    String id_send = "AllOffID" + rooms_activity.homePlanID + hpRoomID + list_UniqueDeviceType.get(i).getDeviceTypeID();
                    SessionManagement.setBoolean(rooms_activity, id_send, list_UniqueDeviceType.get(i).isSelected());
                }

                dialog_all_off.dismiss();
            }
        });

        ((ImageView) dialog_all_off.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_all_off.dismiss();
            }
        });

        dialog_all_off.show();
    }

    public boolean checkDeviceTypeSelected(String deviceTypeID) {
        for (int i = 0; i < list_UniqueDeviceType.size(); i++) {
            if (list_UniqueDeviceType.get(i).getDeviceTypeID().equals(deviceTypeID)) {
                String id_get = "AllOffID" + rooms_activity.homePlanID + hpRoomID + list_UniqueDeviceType.get(i).getDeviceTypeID();
                boolean setDefault = !list_UniqueDeviceType.get(i).isMultimedia();
                boolean multimedia_on = SessionManagement.getBoolean(rooms_activity, id_get, setDefault);
                return multimedia_on;
            }
        }
        return false;
    }
}
