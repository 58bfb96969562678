/*
 * Lists IFTTT moods, each shown with its off-state icon and name. A tap acts only when at least
 * one device in the room reports a connection; otherwise it shows a "Not connected" toast. An
 * accepted tap plays the switch sound, swaps the icon to the mood's on-image, and starts a
 * background thread. That thread sends each of the mood's actions through the activity's load
 * adapter while a non-cancelable progress dialog is shown. When it finishes, the row is rebound on
 * the UI thread, which reloads the off-image.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.app.ProgressDialog;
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
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.IFTTT_Action_Entity;
import com.rentalix.mightyhomepro.Entity.IFTTT_MoodList_Entity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.fragment.Multimedia_mood_Fragment;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.logs;

import java.util.ArrayList;

public class HP_MultimediaMood_Adapter extends RecyclerView.Adapter<HP_MultimediaMood_Adapter.DataObjectHolder> {
    private static String LOG_TAG = "ActiveGigViewAdapter";
    private ArrayList<IFTTT_MoodList_Entity> mDataset;
    private Context context;
    private Multimedia_mood_Fragment multimedia_fragment;
    private ProgressDialog progressDialog;
    Rooms_Activity_final rooms_activity;
    /**
     * This field is declared but nothing here reads it, so mood taps are not debounced.
     */
    private long mLastClickTime = 0;

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView LoadName, txtFanSpeed;
        ImageView imgLoadIcon;
        LinearLayout ll_load_detail;


        DataObjectHolder(View itemView) {
            super(itemView);
            LoadName = itemView.findViewById(R.id.txt_LoadName);
            ll_load_detail = itemView.findViewById(R.id.ll_load_detail);
            imgLoadIcon = itemView.findViewById(R.id.img_LoadIcon);
            txtFanSpeed = itemView.findViewById(R.id.textView_fan_speed);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public HP_MultimediaMood_Adapter(ArrayList<IFTTT_MoodList_Entity> myDataset, Context context,
                                     Multimedia_mood_Fragment multimediaFragment, Rooms_Activity_final activity) {
        mDataset = myDataset;
        this.context = context;
        multimedia_fragment = multimediaFragment;
        rooms_activity = activity;
        // The dialog is built once and reused for every tap; since it cannot be cancelled, it
        // stays up until hideProgress runs after the last action.
        progressDialog = new ProgressDialog(rooms_activity);
        progressDialog.setMessage("Performing action...");
        progressDialog.setCancelable(false);
        setHasStableIds(true);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_load_details, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        String imageUrl = "https://assets.example/" + mDataset.get(position).getMoodoffimg();
        // The on-image URL is worked out at bind time and made final so the click listener can
        // capture it.
        final String iconOnURL = "https://assets.example/" + mDataset.get(position).getMoodonimg();

        Glide.with(context).load(imageUrl).into(holder.imgLoadIcon);
        holder.LoadName.setTextColor(context.getResources().getColor(R.color.black));
        holder.LoadName.setText(mDataset.get(position).getMoodname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logs.e("Multimedia mood", "clicked");
                if (checkisRoomisLive()) {
                    logs.e("Mood On URL", iconOnURL);
                    switch_sound();
                    // The on-image stays in place only until notifyItemChanged rebinds the row,
                    // because onBindViewHolder loads the off-image again.
                    Glide.with(context).load(iconOnURL).into(holder.imgLoadIcon);

                    // Run the mood's actions off the UI thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Dialog calls are posted to the UI thread because Android views must
                            // only be touched from the main thread.
                            showProgress();

                            // A mood with no action list still shows and hides the progress dialog
                            // and refreshes its row.
                            if (mDataset.get(position).getActionlist() != null) {
                                for (int i = 0; i < mDataset.get(position).getActionlist().size(); i++) {
                                    IFTTT_Action_Entity action_entity = mDataset.get(position).getActionlist().get(i);

                                    String loadID = action_entity.getLoaduniqid();
                                    // Actions whose load id the activity cannot resolve are
                                    // skipped without notice.
                                    Control loadDetails = rooms_activity.getLoadDetails(loadID);
                                    if (loadDetails != null) {
                                        // If the delay text does not parse, the default of 150 is
                                        // used: "300" gives 300, while a null, empty or
                                        // non-numeric value throws and falls back to 150.
                                        int cmdDelay = 150;
                                        try {
                                            cmdDelay = Integer.parseInt(action_entity.getMdelay());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Sending is handed to the activity's load-details
                                        // adapter, together with the action's command id, value
                                        // and IR flag.
                                        rooms_activity.mAdapter_LoadDetails.SendCommandFromID(cmdDelay,
                                                loadDetails, action_entity.getCommandid(), action_entity.getCvalue(), action_entity.getIsIR());
                                    }
                                }
                            }
                            // The dismiss is queued only after every action has been handed off.
                            hideProgress();
                            rooms_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    logs.e("Mood", "Stop");
                                    // Rebinding the row brings back the mood's off-state icon.
                                    notifyItemChanged(position);
                                }
                            });

                        }
                    }).start();
                } else {
                    Utility.showToast(rooms_activity, "Not connected");
                }
            }
        });
    }

    public void addItem(IFTTT_MoodList_Entity dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public IFTTT_MoodList_Entity getItem(int index) {
        return mDataset.get(index);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void clear() {
        mDataset.clear();
    }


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
     * Returns the position, so stable ids follow slots rather than moods.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    /**
     * Unlike the channel adapter's version, this one also checks that the TCP helper is not null
     * before a type 1 send; null data and unknown types send nothing.
     */
    private void sendMessage(TCPConnectionHelper mTCPHelper, String Send_Topic, byte[] data, int connectionType) {
        if (data != null) {
            if (connectionType == 1) {
                if (mTCPHelper != null) {
                    mTCPHelper.sendMessage(data);
                }
            } else if (connectionType == 2) {
                rooms_activity.publishMessage(data, Send_Topic);
            }
        }
    }

    /**
     * Returns true as soon as any device in the activity's list reports connected, and false for
     * an empty list.
     */
    public boolean checkisRoomisLive() {
        boolean isConnected = false;
        for (int i = 0; i < rooms_activity.list_deviceDetails.size(); i++) {
            if (rooms_activity.list_deviceDetails.get(i).isConnected()) {
                isConnected = true;
                break;
            }
        }
        return isConnected;
    }

    /**
     * Posts the show to the UI thread; any exception thrown while posting is printed and
     * swallowed.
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
     * The dialog is dismissed only if it is showing, so calling this again is harmless.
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
     * Posts a full refresh of the activity's load-details adapter to the UI thread; errors while
     * posting are printed and swallowed.
     */
    private void notifyDataChanged() {
        try {
            rooms_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rooms_activity.mAdapter_LoadDetails.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
