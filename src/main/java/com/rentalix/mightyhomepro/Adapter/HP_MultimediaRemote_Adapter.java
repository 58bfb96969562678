/*
 * Shows one multimedia device's IR remote buttons and sends each button's IR command when tapped.
 * onBindViewHolder builds the command bytes with utils.getIRCMD from the row's first IR command
 * and the fragment's ChannelCMD. sendMessage then sends them over the fragment's TCP helper for
 * connection type 1, or publishes them to the row's topic through the activity for type 2. For the
 * "MVOL" row, the long-click listener and the touch listener share mHandlerVolumn and volRunnable
 * to start and stop a repeating send. mLastClickTime debounces taps across all rows.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Irload;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.fragment.Multimedia_Fragment;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;

import java.util.ArrayList;

public class HP_MultimediaRemote_Adapter extends RecyclerView.Adapter<HP_MultimediaRemote_Adapter.DataObjectHolder>{
    private static  String LOG_TAG = "ActiveGigViewAdapter";
    /**
     * Held by reference, so addItem and clear change the caller's list directly.
     */
    private ArrayList<Irload> mDataset;
    private Multimedia_Fragment multimedia_fragment;
    private Context context;
    Rooms_Activity_final multimediaActivity;

    /**
     * Non-null only while a volume repeat is running: the long-click listener creates it, and
     * touch up or cancel removes the pending runnable and nulls it again.
     */
    Handler mHandlerVolumn;
    /**
     * Shared by every row, so a tap on any button within 200 ms of the last accepted tap is
     * dropped.
     */
    private long mLastClickTime = 0;
    Runnable volRunnable;
    /**
     * Caches the views of one item_remote_details row; its own onClick is empty because the row's
     * listeners are attached in onBindViewHolder.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        TextView LoadName,txtFanSpeed;
        LinearLayout ll_load_detail;
        ImageView imgLoadIcon;
        DataObjectHolder(final View itemView)
        {
            super(itemView);

            LoadName = itemView.findViewById(R.id.txt_LoadName);
            ll_load_detail = itemView.findViewById(R.id.ll_load_detail);
            imgLoadIcon = itemView.findViewById(R.id.img_LoadIcon);
            txtFanSpeed = itemView.findViewById(R.id.textView_fan_speed);

        }

        @Override
        public void onClick(View view) {
        }
    }
    public HP_MultimediaRemote_Adapter(ArrayList<Irload> myDataset, Context mContext,Multimedia_Fragment mFragment,Rooms_Activity_final multimediaActivity) {
        mDataset = myDataset;
        context = mContext;
        multimedia_fragment=mFragment;
        this.multimediaActivity=multimediaActivity;
        // Stable ids here come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_remote_details, parent, false);
        return new DataObjectHolder(view);
    }
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        // The icon path of the item is appended to a fixed base address, and Glide loads the image
        // asynchronously into the row's icon.
        String LoadIconURL="https://config.example/"+mDataset.get(position).getOnicon();
        Glide.with(context).load(LoadIconURL).into(holder.imgLoadIcon);
        final String Send_Topic = mDataset.get(position).getSUB_Topic();
        // Each IR field stays an empty string when the item has no ircommand list; otherwise only
        // entry 0 is read, so a list of three commands still sends just the first.
        String Command="";
        if(mDataset.get(position).getIrcommand()!=null) {
            Command = mDataset.get(position).getIrcommand().get(0).getCommand();
        }
        String CommandID="";
        if(mDataset.get(position).getIrcommand()!=null) {
            CommandID =mDataset.get(position).getIrcommand().get(0).getCommandid();
        }
        String Frequency="";
        if(mDataset.get(position).getIrcommand()!=null) {
            Frequency =mDataset.get(position).getIrcommand().get(0).getFrequency();
        }
        String prefix="";
        if(mDataset.get(position).getIrcommand()!=null) {
            prefix =mDataset.get(position).getIrcommand().get(0).getFrequencydata();
        }

        // Final copies let the anonymous listeners below capture the values resolved at bind time.
        final String finalPrefix = prefix;
        final String finalFrequency = Frequency;
        final String finalCommand = Command;
        // The TCP helper is captured now, so later taps use whatever helper the fragment held when
        // this row was bound.
        final TCPConnectionHelper finalTcpConnectionHelper = multimedia_fragment.mTCPHelper;
        holder.LoadName.setText(mDataset.get(position).getLoadname());

        // mPage selects the current device in Rooms_Activity_final.list_Multimedia; the label is
        // black when that device has connection status 2 or the row opens the channel list, and
        // red otherwise.
        if(Rooms_Activity_final.list_Multimedia.get(multimedia_fragment.mPage).getConnectionStatus() == 2 ||
                mDataset.get(position).isChannelList())
            holder.LoadName.setTextColor(context.getResources().getColor(R.color.black));
        else
            holder.LoadName.setTextColor(context.getResources().getColor(R.color.red));

        // Only the "MVOL" row gets press-and-hold handling; the short name must not be null
        // because equals is called on it.
        if(mDataset.get(position).getLshortname().equals("MVOL")) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    logs.e("Clicked Long","Volumn");
                    System.out.println("Volumn Long Press...");
                    // A repeat is already running, so the event is consumed without starting a
                    // second loop.
                    if(mHandlerVolumn != null){
                        return true;
                    }

                    // Repeats the volume command while the button is held down
                    mHandlerVolumn = new Handler();
                    // The bytes and the connection type are resolved once at press start, so every
                    // repeated send carries identical data.
                    byte[] IRCommand = utils.getIRCMD(context, finalPrefix, multimedia_fragment.ChannelCMD, finalFrequency, finalCommand);
                    volRunnable=volumnRunnable(finalTcpConnectionHelper,Send_Topic,IRCommand,Rooms_Activity_final.list_Multimedia.get(multimedia_fragment.mPage).getConnectionType());
                    // A zero delay makes the first send happen on the next loop pass; holding for
                    // 2.5 s then sends at 0, 1 and 2 s, three sends in all.
                    mHandlerVolumn.postDelayed(volRunnable, 0);
                    return true;
                }
            });
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The event is passed to the view's own handling first so that long-press and
                    // click detection still fire even though this listener returns true.
                    view.onTouchEvent(event);
                    switch(event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:

                            break;
                        // On release, removing the callbacks drops the pending send, and clearing
                        // the handler lets the next long press start a new loop.
                        case MotionEvent.ACTION_UP:

                            System.out.println("Stoping Vol press...");
                            if(mHandlerVolumn == null){
                                return true;
                            }else {
                                mHandlerVolumn.removeCallbacks(volRunnable);
                                mHandlerVolumn = null;
                                System.out.println("Stop Vol press...");
                            }

                            break;

                        // Cancel, for example when a parent view takes over the gesture, stops the
                        // loop the same way as a release.
                        case MotionEvent.ACTION_CANCEL:
                            System.out.println("Cancel Vol press...");
                            if(mHandlerVolumn == null){
                                return true;
                            }else {
                                mHandlerVolumn.removeCallbacks(volRunnable);
                                mHandlerVolumn = null;
                                System.out.println("Cancel Vol press...");
                            }

                            break;
                    }

                    return true;
                }
            });

        }
            // Attached to every row, including "MVOL", so a short tap on the volume button sends
            // its command once.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                logs.e("Clicked","Called Multimedia");
                    // "BLANK" rows ignore taps entirely.
                    if(!mDataset.get(position).getLshortname().equals("BLANK")){
                        // Example: a tap accepted at t=1000 makes a tap at 1150 return early,
                        // while one at 1250 passes because 250 is not below 200; only accepted
                        // taps move mLastClickTime.
                        if (System.currentTimeMillis() - mLastClickTime < 200L) {
                            return;
                        }
                        mLastClickTime = System.currentTimeMillis();
                        // The fragment's response counter is reset before either the popup or the
                        // send happens.
                        multimedia_fragment.EventResponseCount = 0;
                        if(mDataset.get(position).isChannelList()){
                            multimedia_fragment.popup_channel_list();
                        }
                        else {
                            // The click sound and the send happen only when the current device has
                            // connection status 2; otherwise the tap does nothing further.
                            if(Rooms_Activity_final.list_Multimedia.get(multimedia_fragment.mPage).getConnectionStatus() == 2){
                                HP_MultimediaRemote_Adapter.this.switch_sound();
                                byte[] IRCommand = utils.getIRCMD(context, finalPrefix, multimedia_fragment.ChannelCMD, finalFrequency, finalCommand);
                                sendMessage(finalTcpConnectionHelper,Send_Topic,IRCommand,Rooms_Activity_final.list_Multimedia.get(multimedia_fragment.mPage).getConnectionType());
                            }
                        }
                    }
                }
            });

    }
    /**
     * Inserts into the shared list and notifies RecyclerView about just that one index.
     */
    public void addItem(Irload dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public Irload getItem(int position){
        return mDataset.get(position);
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Empties the list without notifying the RecyclerView, so the caller has to refresh it.
     */
    public void clear() {
        mDataset.clear();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Plays the raw "on" clip only when the fragment's switchSound flag is set; the player
     * releases itself once playback completes.
     */
    private void switch_sound() {
        if(multimedia_fragment.switchSound) {
            final MediaPlayer mp = MediaPlayer.create(context, R.raw.on);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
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
     * A null command is dropped; type 1 sends only when a TCP helper exists, type 2 publishes to
     * Send_Topic through the activity, and any other type sends nothing.
     */
    private void sendMessage (TCPConnectionHelper mTCP,String Send_Topic,byte []command,int ConnectionType){
        if(command != null){
            if(ConnectionType == 1){
                if(mTCP != null){
                    mTCP.sendMessage(command);
                }
            }else if(ConnectionType == 2){
                multimediaActivity.publishMessage(command,Send_Topic);
            }
        }
    }

    /**
     * Builds the loop body for a volume hold, capturing the connection, topic, bytes and
     * connection type given at press start.
     */
    private Runnable volumnRunnable(TCPConnectionHelper mTCP,String send_topic,byte[] Command,int ConnectionType){
        return new Runnable() {
            @Override
            public void run() {
                sendMessage(mTCP,send_topic,Command,ConnectionType);
                // Reads the field at run time, so the field must stay non-null while this runnable
                // is queued; the touch handler removes the callbacks before it nulls the field,
                // and that order keeps the loop from restarting.
                mHandlerVolumn.postDelayed(this, 1000);
            }
        };
    }
}
