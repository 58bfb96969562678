package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.Devicedetail;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;
import java.util.ArrayList;

/**
 * Adapter for the room's load list. It turns load and device states into outgoing
 * commands, over TCP or publish, and refreshes the list afterwards.
 */
public class HP_LoadDetails_Adapter extends RecyclerView.Adapter<HP_LoadDetails_Adapter.DataObjectHolder> {
    private ArrayList<Control> mDataset;
    private Context context;
    private Rooms_Activity_final rooms_activity;

    /**
     * Turns off the loads of all connected devices whose device type is selected.
     */
    private void do_allOff() {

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
                            if (devicedetail.getControl() != null) {
                                for (int s = 0; s < devicedetail.getControl().size(); s++) {
                                    Control control = devicedetail.getControl().get(s);

                                    if (control.getDeviceid().equals("7") && checkDeviceTypeSelected("7")) {//AC
                                        String irochar = control.getCommanddetail().get(0).getCommand();
                                        String irUniquid = control.getIruniqid();
                                        ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);
                                        for (int ikl = 0; ikl < irloadlist.size(); ikl++) {
                                            if (irloadlist.get(ikl).getLshortname().equals("ACOFF")) {
                                                for (int il = 0; il < irloadlist.get(ikl).getIrcommand().size(); il++) {
                                                    if (irloadlist.get(ikl).getIrcommand().get(il).getCommandtype().equals("0")) {
                                                        String onCmd = irloadlist.get(ikl).getIrcommand().get(il).getCommand();
                                                        String postamble = irloadlist.get(ikl).getIrcommand().get(il).getFrequency();
                                                        String preamble = irloadlist.get(ikl).getIrcommand().get(il).getFrequencydata();
                                                        String cmdid = irloadlist.get(ikl).getIrcommand().get(il).getCommandid();

                                                        byte[] irCmd = utils.getIRCMD(context, preamble, irochar, postamble, onCmd);
                                                        sendMessage(tcpConnectionHelper, sub_topic, irCmd, control.getConnectionType());
                                                        String key = "AcLastStatusID_key" + control.getLoaduniqid();
                                                        SessionManagement.savePreferences(rooms_activity, key, cmdid);

                                                        control.setON_Off_Status(false);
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
                                                    String irochar = multimediaControl.getCommanddetail().get(0).getCommand();
                                                    String irUniquid = multimediaControl.getIruniqid();
                                                    ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);

                                                    for (int ikl = 0; ikl < irloadlist.size(); ikl++) {
                                                        if (irloadlist.get(ikl).getLshortname().equals("MOFF")) {

                                                            String onCmd = irloadlist.get(ikl).getIrcommand().get(0).getCommand();
                                                            String postamble = irloadlist.get(ikl).getIrcommand().get(0).getFrequency();
                                                            String preamble = irloadlist.get(ikl).getIrcommand().get(0).getFrequencydata();

                                                            byte[] irCmd = utils.getIRCMD(context, preamble, irochar, postamble, onCmd);

                                                            sendMessage(tcpConnectionHelper, sub_topic, irCmd, control.getConnectionType());
                                                            utils.delay(150);
                                                            break;
                                                        } else if (irloadlist.get(ikl).getLshortname().equals("MONOFF")) {
                                                            String onCmd = irloadlist.get(ikl).getIrcommand().get(0).getCommand();
                                                            String postamble = irloadlist.get(ikl).getIrcommand().get(0).getFrequency();
                                                            String preamble = irloadlist.get(ikl).getIrcommand().get(0).getFrequencydata();

                                                            byte[] irCmd = utils.getIRCMD(context, preamble, irochar, postamble, onCmd);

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
    private void sendMessage(TCPConnectionHelper tcpConnectionHelper, String subTopic, byte[] message, int connTYpe) {
        if (message != null) {
            if (connTYpe == 1) {
                if (tcpConnectionHelper != null) {
                    tcpConnectionHelper.sendMessage(message);
                }
            } else if (connTYpe == 2) {
                rooms_activity.publishMessage(message, subTopic);
            }
        }
    }

    /**
     * @param position    delay applied after a command is sent
     * @param control     control to send the command for
     * @param commandId   id of the command to send
     * @param multiButton dimmer value, colour or channel number, depending on the control
     * @param multiMode   for multimedia: "1" for normal buttons, "2" for channel number entry
     */
    public void SendCommandFromID(int position, Control control, String commandId, String multiButton, String multiMode) {
        for (int i = 0; i < control.getCommanddetail().size(); i++) {
            if (control.getDeviceid().equals("7")) {//AC
                if (control.getConnectionStatus() == 2) {
                    String irochar = control.getCommanddetail().get(i).getCommand();
                    String irUniquid = control.getIruniqid();
                    String acKey = "AcLastStatusID_key" + control.getLoaduniqid();
                    String acTempKey = "AcID" + control.getLoaduniqid();
                    ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);

                    for (int ik = 0; ik < irloadlist.size(); ik++) {
                        for (int il = 0; il < irloadlist.get(ik).getIrcommand().size(); il++) {
                            if (irloadlist.get(ik).getIrcommand().get(il).getCommandid().equals(commandId)) {
                                String onCmd = irloadlist.get(ik).getIrcommand().get(il).getCommand();
                                String postamble = irloadlist.get(ik).getIrcommand().get(il).getFrequency();
                                String preamble = irloadlist.get(ik).getIrcommand().get(il).getFrequencydata();

                                byte[] irCmd = utils.getIRCMD(context, preamble, irochar, postamble, onCmd);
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
                                utils.delay(position);
                            }
                        }
                    }
                    break;
                }
            } else if (control.getIsmultimedia().equals("1")) {
                logs.e("Mood", "Multidemia " + multiMode);
                if (control.getConnectionStatus() == 2) {
                    if (multiMode.equals("1")) {//Normal Buttons
                        String irochar = control.getCommanddetail().get(i).getCommand();
                        String irUniquid = control.getIruniqid();
                        ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);
                        for (int ik = 0; ik < irloadlist.size(); ik++) {
                            for (int il = 0; il < irloadlist.get(ik).getIrcommand().size(); il++) {
                                if (irloadlist.get(ik).getIrcommand().get(il).getCommandid().equals(commandId)) {

                                    String onCmd = irloadlist.get(ik).getIrcommand().get(il).getCommand();
                                    String postamble = irloadlist.get(ik).getIrcommand().get(il).getFrequency();
                                    String preamble = irloadlist.get(ik).getIrcommand().get(il).getFrequencydata();

                                    byte[] irCmd = utils.getIRCMD(context, preamble, irochar, postamble, onCmd);
                                    if (control.getConnectionType() == 1) {
                                        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());
                                        tcpConnectionHelper.sendMessage(irCmd);
                                    } else if (control.getConnectionType() == 2) {
                                        rooms_activity.publishMessage(irCmd, control.getSUB_Topic());
                                    }
                                    utils.delay(position);
                                }
                            }
                        }
                        break;
                    } else if (multiMode.equals("2")) {
                        logs.e("Mood", "Channel Include");
                        String irochar = control.getCommanddetail().get(i).getCommand();
                        String irUniquid = control.getIruniqid();
                        ArrayList<Irload> irloadlist = rooms_activity.getIRCommands(irUniquid);
                        logs.e("Channel No", multiButton);
                        char[] charray = multiButton.toCharArray();

                        for (int chk = 0; chk < charray.length; chk++) {
                            String sKey = Character.toString(charray[chk]);

                            for (int ik = 0; ik < irloadlist.size(); ik++) {
                                if (irloadlist.get(ik).getLshortname().equals("NUMBER")) {
                                    for (int il = 0; il < irloadlist.get(ik).getIrcommand().size(); il++) {
                                        if (irloadlist.get(ik).getIrcommand().get(il).getCommandtype().equals(sKey)) {
                                            String onCmd = irloadlist.get(ik).getIrcommand().get(il).getCommand();
                                            String postamble = irloadlist.get(ik).getIrcommand().get(il).getFrequency();
                                            String preamble = irloadlist.get(ik).getIrcommand().get(il).getFrequencydata();

                                            byte[] irCmd = utils.getIRCMD(context, preamble, irochar, postamble, onCmd);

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
                        utils.delay(position);
                        break;
                    }
                }
            } else if (control.getCommanddetail().get(i).getCommandid().equals(commandId)) {
                String command = control.getCommanddetail().get(i).getCommand();

                if (control.getLoadsname().equals("DIM")) {
                    command = command.replace("_", "" + multiButton);

                    if (control.getConnectionType() == 1) {
                        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());
                        tcpConnectionHelper.sendMessage(command);
                    } else if (control.getConnectionType() == 2) {
                        rooms_activity.publishMessage(command, control.getSUB_Topic());
                    }

                    control.setFeedbackReceived(false);
                    utils.delay(position);
                    int m = Integer.parseInt(multiButton);

                    if (m != 0) {
                        String key = "DimmerID" + control.getLoaduniqid();
                        SessionManagement.savePreferences(rooms_activity, key, m);
                    }
                } else if (control.getDeviceid().equals("2")) {//for RGB
                    if (command.contains("_,_,_")) {
                        int m = Color.parseColor(multiButton);
                        int red = Color.red(m);
                        int green = Color.green(m);
                        int blue = Color.blue(m);

                        command = command.replace("_,_,_", String.valueOf(red) + "," + String.valueOf(green) + "," + String.valueOf(blue));
                    }
                    if (control.getConnectionType() == 1) {
                        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());
                        tcpConnectionHelper.sendMessage(command);
                    } else if (control.getConnectionType() == 2) {
                        rooms_activity.publishMessage(command, control.getSUB_Topic());
                    }

                    control.setFeedbackReceived(false);
                    utils.delay(position);
                    break;
                } else {
                    if (control.getConnectionType() == 1) {
                        TCPConnectionHelper tcpConnectionHelper = rooms_activity.getTCPObject(control.getIP() + ":" + control.getPORT());

                        tcpConnectionHelper.sendMessage(command);
                    } else if (control.getConnectionType() == 2) {
                        rooms_activity.publishMessage(command, control.getSUB_Topic());
                    }

                    control.setFeedbackReceived(false);
                    utils.delay(position);
                }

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

}
