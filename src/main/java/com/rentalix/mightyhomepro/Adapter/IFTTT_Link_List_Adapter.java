/*
 * Lists IFTTT schedule links inside IFTTT_View_Activity, and each row offers four actions. Delete
 * asks for confirmation and then posts a delete request. When the status is 1, it removes the
 * schedule from the activity's full list and from this adapter, re-caches the list JSON and the
 * sync time, and refreshes the fragment. Edit opens IFTTT_Add_Activity for a result, passing the
 * schedule's fields with the timer and action lists serialized as JSON. Execute opens the link
 * through ACTION_VIEW, and copy puts the link on the clipboard. The context must be the
 * IFTTT_View_Activity, whose credential fields feed the delete request.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rentalix.mightyhomepro.Entity.IFTTT_ScheduleList_Entity;
import com.rentalix.mightyhomepro.IFTTT_Add_Activity;
import com.rentalix.mightyhomepro.IFTTT_View_Activity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.VolleyResponseListener;
import com.rentalix.mightyhomepro.utility.VolleyUtils;
import com.rentalix.mightyhomepro.utility.logs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFTTT_Link_List_Adapter extends RecyclerView.Adapter<IFTTT_Link_List_Adapter.DataObjectHolder> {
    private ArrayList<IFTTT_ScheduleList_Entity> mDataset;
    private Context context;
    private IFTTT_View_Activity activity;
    /**
     * One Gson instance serves the edit extras and the re-cached full schedule list.
     */
    private Gson gson = new Gson();

    /**
     * Holds one row's views and makes the execute and copy icons visible in every row, whatever
     * the layout's default is.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtMoodName, txtHomeplan, txtMoodType, txtRooms;
        ImageView imgDeleteMood, imgEdit, imgExecute, imgCopy;

        DataObjectHolder(final View itemView) {
            super(itemView);
            txtMoodName = itemView.findViewById(R.id.txtMoodName);
            txtHomeplan = itemView.findViewById(R.id.txtHomeplan);
            txtRooms = itemView.findViewById(R.id.txtRooms);
            txtMoodType = itemView.findViewById(R.id.txtMoodType);
            imgDeleteMood = itemView.findViewById(R.id.imgDeleteMood);
            imgEdit = itemView.findViewById(R.id.imgEdit);
            imgExecute = itemView.findViewById(R.id.imgExecute);
            imgExecute.setVisibility(View.VISIBLE);
            imgCopy = itemView.findViewById(R.id.imgCopy);
            imgCopy.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public IFTTT_Link_List_Adapter(ArrayList<IFTTT_ScheduleList_Entity> myDataset, Context mContext) {
        mDataset = myDataset;
        context = mContext;
        // The cast throws ClassCastException if the adapter is built with any other context.
        activity = (IFTTT_View_Activity) context;
        // Stable ids here are simply the positions returned by getItemId.
        setHasStableIds(true);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ifttt_mood_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.txtMoodName.setText(mDataset.get(position).getSchedularname());
        holder.txtHomeplan.setText(mDataset.get(position).getPlanname());
        holder.txtRooms.setText(mDataset.get(position).getRoomname());
        // Delete goes through a confirmation dialog first, carrying the position captured when the
        // row was bound.
        holder.imgDeleteMood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDelete(activity, position);

            }
        });

        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, IFTTT_Add_Activity.class);
                intent.putExtra(IFTTT_Add_Activity.intent_isEdit, true);
                intent.putExtra(IFTTT_Add_Activity.intent_editID, mDataset.get(position).getId());
                // The edit screen receives the same "1" action type that the delete request sends.
                intent.putExtra(IFTTT_Add_Activity.intent_actiontype, "1");

                intent.putExtra(IFTTT_Add_Activity.intent_schedulename, mDataset.get(position).getSchedularname());
                intent.putExtra(IFTTT_Add_Activity.intent_scheduletype, mDataset.get(position).getSctype());
                intent.putExtra(IFTTT_Add_Activity.intent_allowpushnotification, mDataset.get(position).getPushnotify());
                // The extra is null when the timer list is null or empty; otherwise it is a JSON
                // array, so two timers arrive as an array of two objects. The action list below is
                // handled the same way.
                String timerData = mDataset.get(position).getTimerlist() != null && mDataset.get(position).getTimerlist().size() > 0 ? gson.toJson(mDataset.get(position).getTimerlist()) : null;
                intent.putExtra(IFTTT_Add_Activity.intent_timerdata, timerData);

                String actionData = mDataset.get(position).getActionlist() != null && mDataset.get(position).getActionlist().size() > 0 ? gson.toJson(mDataset.get(position).getActionlist()) : null;
                intent.putExtra(IFTTT_Add_Activity.intent_hpid, mDataset.get(position).getHpid());
                intent.putExtra(IFTTT_Add_Activity.intent_hproomid, mDataset.get(position).getHproomid());
                intent.putExtra(IFTTT_Add_Activity.intent_action, actionData);

                // Request code 1; the result comes back to the hosting activity, not to this
                // adapter.
                activity.startActivityForResult(intent, 1);
            }
        });

        holder.imgExecute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored link is parsed into a Uri, and the system picks an app that can view
                // it; if no app can, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDataset.get(position).getLinkscheduler()));
                activity.startActivity(intent);
            }
        });

        holder.imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager)
                        activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The link is stored as plain text under the label "Copied", and the toast shows
                // the same word.
                ClipData clip = ClipData.newPlainText("Copied", mDataset.get(position).getLinkscheduler());
                clipboard.setPrimaryClip(clip);
                Utility.showToast(activity, "Copied");
            }
        });

    }

    public void addItem(IFTTT_ScheduleList_Entity dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public IFTTT_ScheduleList_Entity getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataset == null ? 0 : mDataset.size();
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clear() {
        mDataset.clear();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * "NO" has a null listener and only dismisses the dialog; "YES" starts the delete request for
     * the given position.
     */
    private void alertDelete(Context context, final int Position) {
        new AlertDialog.Builder(context)
                .setMessage("Are you sure you want to delete this link?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                CallApiDeleteSchedule(Position);
                            }
                        }).setNegativeButton("NO", null).show();
    }

    /**
     * Sends the activity's key, uid, user type and secret key with a fixed setaction/delete form
     * and the schedule id; the id is read before the request goes out.
     */
    private void CallApiDeleteSchedule(final int Position) {
        Map<String, String> params = new HashMap<>();
        final String ID = mDataset.get(Position).getId();
        params.put("key",activity.resp_key);
        params.put("uid",activity.uid);
        params.put("utypeid",activity.utypeid);
        params.put("secretkey",activity.secretkey);
        params.put("action","setaction");
        params.put("actiontype","1");
        params.put("formevent","delete");
        params.put("id",ID);
        params.put("os","a");


        logs.e("Delete Schedule", " params: " + params);
        VolleyUtils.makeVolleyRequest(activity.getResources().getString(R.string.pb_deleting_link),
                activity, true, activity, "https://config.example/service/setaction/index.php", params,
                2, new VolleyResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            logs.e("Delete Schedule", " response: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.optString("message");
                            // Only status 1 changes local state, but the server's message is shown
                            // as a toast in either case.
                            if (jsonObject.optInt("status") == 1) {
                                // The entry is removed from the activity's list before it leaves
                                // mDataset; done the other way round, mDataset.get(Position) would
                                // already return the next schedule.
                                activity.list_all_schedules.remove(mDataset.get(Position));
                                mDataset.remove(Position);
                                // The remaining full list is cached as JSON together with a sync
                                // time formatted as 12-hour time with an AM/PM marker, followed by
                                // day, short month name and year.
                                String scheduleListJson = gson.toJson(activity.list_all_schedules);
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a dd-MMM-yyyy");
                                Date currentTime = new Date();
                                String lastSync = sdf.format(currentTime);
                                SessionManagement.savePreferences(activity, "lastsyncTime_ScheduleList", lastSync);
                                SessionManagement.savePreferences(activity, "IFTTT_list_scheduleData_Session", scheduleListJson);
                                // The fragment refreshes from the activity's list, and
                                // notifyDataSetChanged rebinds every row so the captured positions
                                // match the shortened list.
                                activity.link_list_fragment.updateScheduleList();
                                notifyDataSetChanged();

                            }
                            Utility.showToast(activity, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
