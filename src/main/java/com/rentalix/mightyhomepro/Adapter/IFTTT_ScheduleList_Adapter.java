/*
 * Lists schedule rules in a RecyclerView hosted by IFTTT_View_Activity, reusing the mood row
 * layout with the schedule name in its first text field. The edit icon sends the schedule's name,
 * type, push setting, timers and actions to IFTTT_Add_Activity for a result. The delete icon
 * confirms, then posts a delete request with action type 1. On a success status the rule leaves
 * both the activity's full schedule list and this adapter's list, the full list is saved as JSON
 * with a sync time, the schedule fragment refreshes, and the rows redraw.
 */
package com.rentalix.mightyhomepro.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class IFTTT_ScheduleList_Adapter extends RecyclerView.Adapter<IFTTT_ScheduleList_Adapter.DataObjectHolder> {

    private Gson gson = new Gson();
    private IFTTT_View_Activity activity;
    private ArrayList<IFTTT_ScheduleList_Entity> mDataset;
    private Context context;

    /**
     * The list is kept by reference, so additions, clear and deletes change the caller's list. ctx
     * must be an IFTTT_View_Activity or the cast throws. setHasStableIds must run before any
     * observer registers.
     */
    public IFTTT_ScheduleList_Adapter(ArrayList<IFTTT_ScheduleList_Entity> myDataset, Context ctx) {
        mDataset = myDataset;
        this.context = ctx;
        activity = (IFTTT_View_Activity) ctx;
        setHasStableIds(true);
    }

    /**
     * Looks up the row's fields once per inflated view; the schedule name goes into txtMoodName
     * because the mood layout is reused.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView txtMoodName, txtHomeplan, txtRooms, txtMoodType;
        ImageView imgDeleteMood, imgEdit;

        DataObjectHolder(View itemView) {
            super(itemView);

            txtMoodName = itemView.findViewById(R.id.txtMoodName);
            txtHomeplan = itemView.findViewById(R.id.txtHomeplan);
            txtRooms = itemView.findViewById(R.id.txtRooms);
            txtMoodType = itemView.findViewById(R.id.txtMoodType);
            imgDeleteMood = itemView.findViewById(R.id.imgDeleteMood);
            imgEdit = itemView.findViewById(R.id.imgEdit);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ifttt_mood_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        holder.txtMoodName.setText(mDataset.get(position).getSchedularname());
        holder.txtHomeplan.setText(mDataset.get(position).getPlanname());
        // txtMoodType is not set here, so it keeps the text it already has.
        holder.txtRooms.setText(mDataset.get(position).getRoomname());

        // Each bind replaces the previous listener, which keeps the position it was bound with.
        holder.imgDeleteMood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDelete(activity, position);
            }
        });

        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IFTTT_Add_Activity.class);
                intent.putExtra(IFTTT_Add_Activity.intent_isEdit, true);
                intent.putExtra(IFTTT_Add_Activity.intent_editID, mDataset.get(position).getId());

                intent.putExtra(IFTTT_Add_Activity.intent_actiontype, "1");//1 for schedule, 2 for mood

                intent.putExtra(IFTTT_Add_Activity.intent_schedulename, mDataset.get(position).getSchedularname());
                intent.putExtra(IFTTT_Add_Activity.intent_scheduletype, mDataset.get(position).getSctype());
                intent.putExtra(IFTTT_Add_Activity.intent_allowpushnotification, mDataset.get(position).getPushnotify());

                // Timers and actions each travel as a JSON string, or as a null extra when the
                // list is null or empty.
                String str_timerlist = null;
                if (mDataset.get(position).getTimerlist() != null && mDataset.get(position).getTimerlist().size() > 0) {
                    str_timerlist = gson.toJson(mDataset.get(position).getTimerlist());
                }
                intent.putExtra(IFTTT_Add_Activity.intent_timerdata, str_timerlist);

                String str_action = null;
                if (mDataset.get(position).getActionlist() != null && mDataset.get(position).getActionlist().size() > 0) {
                    str_action = gson.toJson(mDataset.get(position).getActionlist());
                }

                intent.putExtra(IFTTT_Add_Activity.intent_hpid, mDataset.get(position).getHpid());
                intent.putExtra(IFTTT_Add_Activity.intent_hproomid, mDataset.get(position).getHproomid());
                intent.putExtra(IFTTT_Add_Activity.intent_action, str_action);
                // Request code 1 lets the hosting activity recognise this return.
                activity.startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * index must be between 0 and the size inclusive, or ArrayList throws; only the inserted row
     * is animated.
     */
    public void addItem(IFTTT_ScheduleList_Entity dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public IFTTT_ScheduleList_Entity getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == mDataset) ? 0 : mDataset.size();
    }

    @Override
    public long getItemId(int position) {
        // String.hashCode depends only on the characters, so an id of "7" always gives 55 whatever
        // row it sits in; getId must not return null here.
        return mDataset.get(position).getId().hashCode(); // a rule keeps its id when rows above it go
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    /**
     * No notify call follows; the caller must notify RecyclerView before the rows update.
     */
    public void clear() {
        mDataset.clear();
    }

    /**
     * The request is sent only after YES; NO just closes the dialog.
     */
    private void alertDelete(final Context ctx, final int Position) {

        new AlertDialog.Builder(ctx)
                .setMessage("Are you sure you want to delete this schedule?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete Schedule API calling
                        CallApiDeleteSchedule(Position);
                    }
                }).setNegativeButton("NO", null)
                .show();
    }

    private void CallApiDeleteSchedule(final int Position) {
        Map params = new HashMap();
        // The id is read from the position captured when the row was bound.
        String deleteId = mDataset.get(Position).getId();
        params.put("key", activity.resp_key);
        params.put("uid", activity.uid);
        params.put("utypeid", activity.utypeid);
        params.put("secretkey", activity.secretkey);
        params.put("action", "setaction");
        params.put("actiontype", "1");//1 for schedule, 2 for mood

        params.put("formevent", "delete");
        params.put("id", deleteId);
        params.put("os", "a");

        // Keys are left out of the log
        Map logParams = new HashMap(params);
        logParams.remove("key");
        logParams.remove("secretkey");
        logs.e("Delete Schedule", " params: " + logParams);

        VolleyUtils.makeVolleyRequest(activity.getResources().getString(R.string.pb_deleting_schedule), activity, true, activity, "https://api.example/service/setaction/index.php", params, 2, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    logs.e("Delete Schedule", " response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    // optInt gives 0 when status is missing, so only an explicit 1 removes
                    // anything; the toast shows in every parsed case.
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        // The entity must be looked up while it still sits at Position; after the
                        // next line removes it from mDataset, the same get would return another
                        // rule or throw.
                        activity.list_all_schedules.remove(mDataset.get(Position));
                        mDataset.remove(Position);
                        // The activity's full list is saved, not mDataset, so the stored data
                        // covers every schedule the activity holds.
                        String scheduleListJson = gson.toJson(activity.list_all_schedules);
                        // 12-hour time with AM/PM, then day, short month and year, in the default
                        // locale.
                        String lastSync = new SimpleDateFormat("hh:mm:ss a dd-MMM-yyyy").format(new Date());

                        SessionManagement.savePreferences(activity, "lastsyncTime_ScheduleList", lastSync);
                        SessionManagement.savePreferences(activity, "IFTTT_list_scheduleData_Session", scheduleListJson);//Save schedule list locally

                        // Preferences are written first, then the fragment refresh is requested,
                        // then this adapter redraws.
                        activity.scheduleList_fragment.updateScheduleList();

                        notifyDataSetChanged();
                    }
                    Utility.showToast(activity, message);
                } catch (Exception e) {
                    // A non-JSON body throws before any list changes, so only the stack trace is
                    // printed.
                    e.printStackTrace();
                }
            }
        });
    }
}
