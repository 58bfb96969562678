/*
 * Shows the channel list for the multimedia page open in the ChannelsFragment dialog: the icon
 * comes through Glide from an asset URL, followed by the channel name and number. On each bind it
 * reads the connection status of the Rooms_Activity_final.list_Multimedia entry at
 * multimedia_fragment.mPage. Status 2 gives black text, any other value gives red, and taps only
 * act when the status is 2. A tap sends one IR "NUMBER" command per digit of the channel, over TCP
 * or through the activity's publish, depending on the control's connection type. It then restarts
 * the fragment's five-second response timeout and hands it the number of commands sent.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentalix.mightyhomepro.Channels_tabs.ChannelsFragment;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Channel_Entity;
import com.rentalix.mightyhomepro.Entity.Ircommand;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.fragment.Multimedia_Fragment;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.logs;
import com.rentalix.mightyhomepro.utils;

import java.util.ArrayList;

public class HP_Channels_Adapter extends RecyclerView.Adapter<HP_Channels_Adapter.DataObjectHolder> {
    private static String LOG_TAG = "ActiveGigViewAdapter";
    private ArrayList<Channel_Entity> mDataset;
    private Context context;
    Multimedia_Fragment multimedia_fragment;
    Rooms_Activity_final multimediaActivity;
    private ChannelsFragment channelsFragment;
    /**
     * Counts the IR commands sent for the current tap; it is reset at the start of each accepted
     * tap.
     */
    int eventCount = 0;
    /**
     * Time of the last accepted tap, used for the 200 ms debounce shared by all rows.
     */
    private long mLastClickTime = 0;


    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ChannelName, ChannelNumber;
        ImageView imgChannelIcon;
        LinearLayout ll_channel_detail;


        DataObjectHolder(View itemView) {
            super(itemView);
            ChannelName = itemView.findViewById(R.id.txt_ChannelName);
            ll_channel_detail = itemView.findViewById(R.id.ll_channel_detail);
            imgChannelIcon = itemView.findViewById(R.id.img_ChannelIcon);
            ChannelNumber = itemView.findViewById(R.id.txt_ChannelNumber);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public HP_Channels_Adapter(ArrayList<Channel_Entity> myDataset, Context context,
                               ChannelsFragment channelsFragment, Rooms_Activity_final multimediaActivity) {
        mDataset = myDataset;
        this.context = context;
        this.channelsFragment = channelsFragment;
        this.multimediaActivity = multimediaActivity;
        // The id returned is the position, so stable ids follow slots rather than channels.
        setHasStableIds(true);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_details, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        String imageUrl = "https://assets.example/" + mDataset.get(position).getChannelicon();
        Glide.with(context).load(imageUrl).into(holder.imgChannelIcon);
        holder.ChannelName.setText(mDataset.get(position).getChannelname());
        holder.ChannelNumber.setText(mDataset.get(position).getChannelno());
        // The field is refreshed on every bind from the dialog, and both the click handler and
        // switch_sound read this latest value.
        multimedia_fragment = channelsFragment.channels_Dialog.multimedia_fragment;
        final String Send_Topic;
        boolean isConnected = false;
        // The page's Send_Topic and connection state are read once per bind and frozen into the
        // listener; a status change shows up only after the row is rebound.
        if (Rooms_Activity_final.list_Multimedia.get(multimedia_fragment.mPage).getConnectionStatus() == 2) {
            isConnected = true;
        }
        Send_Topic = Rooms_Activity_final.list_Multimedia.get(multimedia_fragment.mPage).getSUB_Topic();

        if (isConnected) {
            holder.ChannelName.setTextColor(context.getResources().getColor(R.color.black));
            holder.ChannelNumber.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.ChannelName.setTextColor(context.getResources().getColor(R.color.red));
            holder.ChannelNumber.setTextColor(context.getResources().getColor(R.color.red));
        }
        // isConnected is reassigned above, so the anonymous listener needs this final copy to
        // capture it.
        final boolean finalIsConnected = isConnected;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCPConnectionHelper tcpConnectionHelper = multimedia_fragment.mTCPHelper;
                logs.e("Clicked", "Called");
                // Ignore repeated taps within 200 ms
                if (System.currentTimeMillis() - mLastClickTime < 200) {
                    return;
                }
                // The timestamp moves only for accepted taps, so the 200 ms window counts from the
                // last tap that went through.
                mLastClickTime = System.currentTimeMillis();

                // Both counters are zeroed before sending, so each burst is counted from nothing.
                eventCount = 0;
                multimedia_fragment.EventResponseCount = 0;
                if (finalIsConnected) {
                    switch_sound();
                    String ChannelNumberString = mDataset.get(position).getChannelno();
                    logs.e("Channel No", ChannelNumberString);
                    // Send the IR "NUMBER" command for each digit of the channel number
                    char[] cArray = ChannelNumberString.toCharArray();
                    // If each digit matches one command, three commands go out and eventCount ends
                    // at 3; a digit with no matching command sends nothing and adds nothing.
                    for (int i = 0; i < cArray.length; i++) {
                        String send = Character.toString(cArray[i]);
                        for (int j = 0; j < multimedia_fragment.irloadArrayList.size(); j++) {
                            if (multimedia_fragment.irloadArrayList.get(j).getLshortname().equals("NUMBER")) {
                                for (int kk = 0; kk < multimedia_fragment.irloadArrayList.get(j).getIrcommand().size(); kk++) {
                                    Ircommand ircommand = multimedia_fragment.irloadArrayList.get(j).getIrcommand().get(kk);
                                    if (ircommand.getCommandtype().equals(send)) {
                                        // The progress dialog is requested for each matching
                                        // command, not once per tap.
                                        Utility.showProgressDialoug(multimediaActivity, null);
                                        String CMD = ircommand.getCommand();
                                        String frequency = ircommand.getFrequency();
                                        String fData = ircommand.getFrequencydata();
                                        // The bytes come from the command's frequency data, the
                                        // fragment's ChannelCMD, the frequency and the command
                                        // string; sendMessage skips a null result, but eventCount
                                        // is still incremented for it.
                                        byte[] data = utils.getIRCMD(context, fData, multimedia_fragment.ChannelCMD, frequency, CMD);
                                        sendMessage(tcpConnectionHelper, Send_Topic, data, multimedia_fragment.controlMulti.getConnectionType());
                                        // Spaces out the digits so that consecutive commands are
                                        // not sent back to back.
                                        utils.delay(10);
                                        eventCount = eventCount + 1;
                                        logs.e("Channel Event", "" + eventCount);
                                    }
                                }
                            }

                        }
                    }
                    // Any pending timeout is removed first, so only one is queued, and it fires
                    // five seconds (5000 ms) after the last digit was sent.
                    multimedia_fragment.mHandler_Response.removeCallbacks(multimedia_fragment.Runnable_response_timeout);
                    multimedia_fragment.mHandler_Response.postDelayed(multimedia_fragment.Runnable_response_timeout, 1000 * 5);
                    // The fragment receives the number of commands sent for this tap.
                    multimedia_fragment.EventCount = eventCount;
                }
            }

        });
    }

    public void addItem(Channel_Entity dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public Channel_Entity getItem(int index) {
        return mDataset.get(index);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void clear() {
        mDataset.clear();
    }


    /**
     * Plays the R.raw.on sound only when the fragment's switchSound flag is set. The player starts
     * from its prepared callback and releases itself when playback completes, so the adapter keeps
     * no reference to it.
     */
    private void switch_sound() {
        if (multimedia_fragment.switchSound) {
            final MediaPlayer player = MediaPlayer.create(context, R.raw.on);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    player.release();
                }
            });

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
        }
    }

    /**
     * Null data is dropped. Type 1 writes to the fragment's TCP helper, type 2 publishes on
     * Send_Topic through the activity, and any other type sends nothing.
     */
    private void sendMessage(TCPConnectionHelper mTCPHelper, String Send_Topic, byte[] data, int connectionType) {
        if (data != null) {
            if (connectionType == 1) {
                mTCPHelper.sendMessage(data);
            } else if (connectionType == 2) {
                multimediaActivity.publishMessage(data, Send_Topic);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }
}
