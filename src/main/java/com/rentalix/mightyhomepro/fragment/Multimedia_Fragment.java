/*
 * Builds a remote-control grid for one multimedia control, chosen from
 * Rooms_Activity_final.list_Multimedia by the page index given to newInstance. onCreateView loads
 * that control's IR loads from the host activity. addRemote flattens them into list_remote, and
 * list_remote feeds HP_MultimediaRemote_Adapter in a four-column staggered grid.
 * updateConnectionIndication colours a status dot from the control's connection type and the
 * activity's connection state. updateUI matches incoming messages against the channel response
 * command and uses EventCount and EventResponseCount to hide the progress dialog once responses
 * catch up.
 */
package com.rentalix.mightyhomepro.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.rentalix.mightyhomepro.Adapter.HP_MultimediaRemote_Adapter;
import com.rentalix.mightyhomepro.Channels_tabs.DialogFragment_Channels;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Channel_Grop_Entity;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.Ircommand;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.MainActivity_Tabs;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;

import java.util.ArrayList;

public class Multimedia_Fragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page index and onCreate reads it back into
     * mPage.
     */
    public static final String ARG_PAGE = "Multimedia";
    public Rooms_Activity_final rooms_activity;
    DialogFragment_Channels channels_dialog;
    public int mPage;
    HP_MultimediaRemote_Adapter mAdapter_multimedia;
    public RecyclerView mRecyclerview_settopbox;

    ImageView imageView;
    public GradientDrawable connection_status_indicatior;

    public TCPConnectionHelper mTCPHelper;

    public ArrayList<Irload> list_remote = new ArrayList<>();

    public Control controlMulti;

    public ArrayList<Irload> irloadArrayList;
    public ArrayList<Channel_Grop_Entity> list_channel_group;
    public String strIR;
    /**
     * Both are taken from the control's first command detail; updateUI compares incoming messages
     * against ChannelResponseCMD.
     */
    public String ChannelCMD, ChannelResponseCMD;

    /**
     * updateUI raises EventResponseCount for each matching response and, once it equals
     * EventCount, resets both to zero.
     */
    public int EventCount = 0;
    public int EventResponseCount = 0;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment; updateUI
     * cancels Runnable_response_timeout on it when all responses have arrived.
     */
    public Handler mHandler_Response = new Handler();

    Gson gson = new Gson();
    public boolean switchSound = true;

    /**
     * Fallback that only logs and hides the progress dialog; updateUI removes it from
     * mHandler_Response when the response count matches the event count.
     */
    public Runnable Runnable_response_timeout = new Runnable() {
        @Override
        public void run() {
            logs.e("Response timeout", "DONE");
            Utility.hideProgressDialoug();

        }
    };


    /**
     * The page stored here is later used as an index into Rooms_Activity_final.list_Multimedia.
     */
    public static Multimedia_Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        Multimedia_Fragment fragment = new Multimedia_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because the page index is read from
        // the arguments bundle.
        mPage = getArguments().getInt(ARG_PAGE);
    }


    /**
     * isStarted is true between onStart/onResume and onPause/onStop; setUserVisibleHint uses it so
     * the indicator is refreshed only while the fragment is running.
     */
    private boolean isStarted;
    private boolean isVisible;

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isStarted = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isStarted = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_multimedia, container, false);

        // The cast needs the host to be a Rooms_Activity_final, or it throws ClassCastException.
        rooms_activity = (Rooms_Activity_final) getActivity();

        // mPage must be a valid index into the static list, or get throws.
        controlMulti = Rooms_Activity_final.list_Multimedia.get(mPage);
        String strIruniqid = controlMulti.getIruniqid();
        logs.e("IR Unique Id", "" + strIruniqid);

        // May return null; addRemote then leaves list_remote empty.
        irloadArrayList = rooms_activity.getIRCommands(strIruniqid);

        switchSound = rooms_activity.switchSound;

        imageView = view.findViewById(R.id.imageView_connected_settopbox);
        // The background must be a GradientDrawable so that updateConnectionIndication can
        // recolour it.
        connection_status_indicatior = (GradientDrawable) imageView.getBackground();


        // Needs at least one command detail on the control.
        ChannelCMD = controlMulti.getCommanddetail().get(0).getCommand();
        ChannelResponseCMD = controlMulti.getCommanddetail().get(0).getResponse();


        // Fills list_remote before the adapter is built on that same list object.
        addRemote();


        mRecyclerview_settopbox = view.findViewById(R.id.recyleview_settopBox);
        mRecyclerview_settopbox.setHasFixedSize(false);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerview_settopbox.setLayoutManager(manager);
        mRecyclerview_settopbox.setVisibility(View.VISIBLE);
        mAdapter_multimedia = new HP_MultimediaRemote_Adapter(list_remote, rooms_activity, this, rooms_activity);
        mRecyclerview_settopbox.setAdapter(mAdapter_multimedia);

        // Must run after mAdapter_multimedia is created, because it calls notifyDataSetChanged on
        // it.
        updateConnectionIndication();

        return view;

    }

    /**
     * Example: a load with shortname NUMBER and ten IR commands becomes ten entries, each named by
     * its command type and holding one command. Every other load is added as it is. If the control
     * has channel groups, one Channels entry is appended. A null irloadArrayList adds nothing, not
     * even the Channels entry.
     */
    public void addRemote() {
        // Clearing first lets repeated calls rebuild the list without duplicates.
        list_remote.clear();

        if (irloadArrayList != null) {

            for (int i = 0; i < irloadArrayList.size(); i++) {
                // Stamps this control's address and topics onto each load so that adapter actions
                // know where to send commands.
                irloadArrayList.get(i).setIp(controlMulti.getIP());
                irloadArrayList.get(i).setPORT(controlMulti.getPORT());
                irloadArrayList.get(i).setPUB_Topic(controlMulti.getPUB_Topic());
                irloadArrayList.get(i).setSUB_Topic(controlMulti.getSUB_Topic());
                irloadArrayList.get(i).setisChannelList(false);

                // Only an exact NUMBER shortname is split into per-key entries.
                if (irloadArrayList.get(i).getLshortname().equals("NUMBER")) {

                    // Each number key gets its own remote entry with a single command
                    for (int j = 0; j < irloadArrayList.get(i).getIrcommand().size(); j++) {
                        Irload irload = new Irload();
                        irload.setisChannelList(false);
                        irload.setLoadtypeid(irloadArrayList.get(i).getLoadtypeid());
                        irload.setLoadname(irloadArrayList.get(i).getIrcommand().get(j).getCommandtype());
                        irload.setLshortname(irloadArrayList.get(i).getLshortname());
                        irload.setOnicon(irloadArrayList.get(i).getIrcommand().get(j).getRemoteonicon());
                        irload.setOfficon(irloadArrayList.get(i).getIrcommand().get(j).getRemoteofficon());
                        // Reads back the values set just above, so each split entry inherits the
                        // control's topics, IP and port.
                        irload.setPUB_Topic(irloadArrayList.get(i).getPUB_Topic());
                        irload.setSUB_Topic(irloadArrayList.get(i).getSUB_Topic());
                        irload.setIp(irloadArrayList.get(i).getIP());
                        irload.setPORT(irloadArrayList.get(i).getPORT());

                        ArrayList<Ircommand> ircommandArrayList = new ArrayList<>();
                        ircommandArrayList.add(irloadArrayList.get(i).getIrcommand().get(j));
                        irload.setIrcommand(ircommandArrayList);

                        list_remote.add(irload);

                    }


                } else {

                    // Added by reference, so list_remote and irloadArrayList share these objects.
                    list_remote.add(irloadArrayList.get(i));
                }

            }

            if (controlMulti.getChannelgrplist() != null) {

                list_channel_group = controlMulti.getChannelgrplist();

                // The isChannelList flag marks this entry as the channel list rather than an IR
                // load. Its on icon is the off icon of the first icon whose loadsname is CLI; with
                // no CLI icon, the on icon stays unset.
                Irload irload = new Irload();
                irload.setisChannelList(true);
                irload.setLoadname("Channels");
                irload.setLshortname("Channels");
                irload.setChannelgrplist(controlMulti.getChannelgrplist());
                for (int p = 0; p < controlMulti.getIcons().size(); p++) {
                    if (controlMulti.getIcons().get(p).getLoadsname().equals("CLI")) {
                        irload.setOnicon(controlMulti.getIcons().get(p).getOfficon());
                        break;
                    }
                }

                list_remote.add(irload);

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Refreshes only when the page is both visible and started. A hint received before onStart
        // is ignored.
        if (isVisible && isStarted) {
            updateConnectionIndication();
        } else if (isStarted) {
        }

    }

    /**
     * Example: a width of 1080 px at density 3.0 gives 360 dp, and 360 / 80 = 4.5, which truncates
     * to 4 columns.
     */
    public int calculateNoOfColumns() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int scalingFactor = 80; // width in dp of one grid column
        return (int) (dpWidth / scalingFactor);
    }

    public void updateConnectionIndication() {
        // TCP helpers are looked up by an "IP:PORT" key built from the control.
        mTCPHelper = rooms_activity.getTCPObject(controlMulti.getIP() + ":" + controlMulti.getPORT());
        mAdapter_multimedia.notifyDataSetChanged();

        // Type 1 shows internal_connection while the activity is on the home router. Type 2 shows
        // outer_connection while the MQTT client is connected. Any other case shows not_connected.
        if (controlMulti.getConnectionType() == 1) {
            if (rooms_activity.isConnectedwithHomeRouter) {
                connection_status_indicatior.setColor(getResources().getColor(R.color.internal_connection));
            } else {
                connection_status_indicatior.setColor(getResources().getColor(R.color.not_connected));
            }
        } else if (controlMulti.getConnectionType() == 2) {
            if (rooms_activity.mqttclient != null && rooms_activity.mqttclient.isConnected()) {
                connection_status_indicatior.setColor(getResources().getColor(R.color.outer_connection));
            } else {
                // When the activity's MQTT client is missing or disconnected, it is replaced by
                // MainActivity_Tabs.mqttAndroidClient, so a later call can see a connected client.
                // This call still shows not_connected.
                rooms_activity.mqttclient = MainActivity_Tabs.mqttAndroidClient;
                connection_status_indicatior.setColor(getResources().getColor(R.color.not_connected));
            }
        } else {
            connection_status_indicatior.setColor(getResources().getColor(R.color.not_connected));
        }
    }

    public void updateUI(String topic, String message) {
        utils.printLog("Received message multi", "" + topic + " " + message);

        // A message belongs to this control when its topic equals "IP:PORT" for connection type 1,
        // or the publish topic for any other type.
        String strDeviceIP = "";
        if (controlMulti.getConnectionType() == 1) {
            strDeviceIP = controlMulti.getIP() + ":" + controlMulti.getPORT();
        } else {
            strDeviceIP = controlMulti.getPUB_Topic();
        }
        if (strDeviceIP != null) {
            if (strDeviceIP.equals(topic)) {

                String responseCMD = ChannelResponseCMD;
                // A trailing underscore marks a variable last character. Example: for CH_OK_ the
                // expected value becomes CH_OK, and the incoming message loses its last character,
                // so both CH_OK_ and CH_OK7 match. ChannelResponseCMD must be non-empty, and in
                // this case the message must be too.
                if (responseCMD.charAt(responseCMD.length() - 1) == '_') {
                    responseCMD = responseCMD.substring(0, responseCMD.length() - 1);
                    message = message.substring(0, message.length() - 1);
                }

                if (responseCMD.equals(message)) {
                    EventResponseCount++;

                    logs.e("Event Count", "" + EventCount);
                    logs.e("Event Response Count", "" + EventResponseCount);

                    // When every sent event has a response, the timeout is cancelled, the dialog
                    // is hidden and both counters start again from zero.
                    if (EventCount == EventResponseCount) {
                        mHandler_Response.removeCallbacks(Runnable_response_timeout);
                        Utility.hideProgressDialoug();
                        EventCount = 0;
                        EventResponseCount = 0;
                    }

                }
            }
        }

    }


    public void popup_channel_list() {

        channels_dialog = new DialogFragment_Channels();
        // Setting this fragment as target, with request code 1337, lets the dialog reach it
        // through getTargetFragment.
        channels_dialog.setTargetFragment(Multimedia_Fragment.this, 1337);
        channels_dialog.show(getFragmentManager(), "dialog");

    }


}
