/*
 * Shows one tab's list of automation rules, filtered by rule type and backed by a JSON copy of the
 * full rule list kept in session storage. When the view is created, a cached copy is shown at once
 * and then refreshed from the server without a dialog; with no cache, the fetch shows a progress
 * dialog. CallApiGetScheduleList posts the request, logs the user out when the server reports no
 * user, and stores the result array and sync time. It redraws only when the returned JSON differs
 * from the stored text. updateScheduleList rebuilds the host activity's shared list_all_schedules
 * from storage, filters it by sctype and picks the adapter.
 */
package com.rentalix.mightyhomepro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Adapter.IFTTT_Link_List_Adapter;
import com.rentalix.mightyhomepro.Adapter.IFTTT_ScheduleList_Adapter;
import com.rentalix.mightyhomepro.Entity.IFTTT_ScheduleList_Entity;
import com.rentalix.mightyhomepro.IFTTT_View_Activity;
import com.rentalix.mightyhomepro.LoginActivity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.VolleyResponseListener;
import com.rentalix.mightyhomepro.utility.VolleyUtils;
import com.rentalix.mightyhomepro.utils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFTTT_scheduleList_Fragment extends Fragment {
    /**
     * Set by setUserVisibleHint and by onStart/onStop; a visibility change redraws the list only
     * while both are true.
     */
    private boolean isVisible;
    private boolean isStarted;

    /**
     * Text of the last rule array loaded from storage or received; null means nothing is cached.
     * New responses are compared against it to skip redundant redraws.
     */
    String strjson_ScheduleList;

    IFTTT_View_Activity activity;
    RecyclerView mRecyclerview_Schedules;
    RecyclerView.Adapter<?> mAdapter_Schedules;
    // the rules this tab shows: "1" time-based schedules, "3" links
    String sctype = "1";


    TextView txtLastsyncTime,txt_no_schedules;

    /**
     * Keeps the rule type in the arguments bundle so it survives re-creation of the fragment.
     * onCreate reads it back unguarded, so instances must come from here rather than the bare
     * constructor.
     */
    public static IFTTT_scheduleList_Fragment newInstance(String sctype) {
        Bundle args = new Bundle();
        args.putString("sctype", sctype);
        IFTTT_scheduleList_Fragment fragment = new IFTTT_scheduleList_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sctype = getArguments().getString("sctype");
    }


    public void onStart() {
        super.onStart();
        this.isStarted = true;
    }

    public void onStop() {
        super.onStop();
        this.isStarted = false;
    }

    public void onPause() {
        super.onPause();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ifttt_schedulelist, container, false);
        // The host must be an IFTTT_View_Activity; it supplies the request credentials and owns
        // the shared list_all_schedules.
        activity = (IFTTT_View_Activity) getActivity();
        mRecyclerview_Schedules=rootView.findViewById(R.id.mRecyclerview_Schedules);
        txtLastsyncTime=rootView.findViewById(R.id.txtLastsyncTime);
        txt_no_schedules=rootView.findViewById(R.id.txt_no_schedules);

        //Checking whether a cached schedule list exists in the session
        strjson_ScheduleList=SessionManagement.getStringValue(activity,"IFTTT_list_scheduleData_Session", null);

        if(strjson_ScheduleList==null){
            CallApiGetScheduleList(true);
        }
        else {
            // Render the cache first so the tab is never blank, then refresh quietly; the response
            // redraws only if the data changed.
            updateScheduleList();
            CallApiGetScheduleList(false);
        }
        return rootView;
    }


    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        this.isVisible = visible;

        // Tabs can become visible again without their view being recreated, so this re-renders
        // from the cache then.
        if (this.isVisible && this.isStarted) {

            if(strjson_ScheduleList!=null){
                updateScheduleList();
            }
        }
    }

    //---------------------get Schedule list api call--------------------

    public void CallApiGetScheduleList(boolean isshowDialog) {

        // Request fields come from the host activity's logged-in session; the action type is fixed
        // here, so every tab fetches the same full list and filters locally.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("key", activity.resp_key);
        params.put("uid", activity.uid);
        params.put("utypeid", activity.utypeid);
        params.put("action", "setactionlist");
        params.put("secretkey", activity.secretkey);
        params.put("actiontype", "1");
        params.put("os", "a");

        utils.ServiceprintLog("schedule list param",""+params);

        String title= getResources().getString(R.string.pb_getting_schedule);

        VolleyUtils.makeVolleyRequest(title, activity, isshowDialog
                , activity, "https://service.example/service/setaction/index.php", params, 2, new VolleyResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            utils.ServiceprintLog("tag", "schedule list response: " + response);

                            JSONObject obj = new JSONObject(response);

                            String  msg=obj.optString("message");
                            int status=obj.optInt("status");
                            int userfound = obj.optInt("userfound");

                            // optInt returns 0 when the field is absent, so a response without
                            // "userfound" also logs out. The flags start login as a fresh task,
                            // and the return skips all list handling.
                            if (userfound == 0) {
                                SessionManagement.logOut(activity);
                                SessionManagement.setBoolean(activity, "isloging", false);
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                activity.finish();
                                return;
                            }

                            // Status 1 with a non-empty array records a new sync time; an empty
                            // array changes nothing, not even the sync time.
                            if (status == 1) {
                                // getJSONArray throws if "result" is missing or not an array; that
                                // lands in the catch below and is only printed.
                                JSONArray jarray = obj.getJSONArray("result");
                                if(jarray!=null && jarray.length()>0) {
                                    String strSchedulelist = jarray.toString();

                                    // Sync time is 12-hour clock with AM/PM, then day, abbreviated
                                    // month name and four-digit year.
                                    SimpleDateFormat s = new SimpleDateFormat("hh:mm:ss a dd-MMM-yyyy");
                                    String format = s.format(new Date());
                                    SessionManagement.savePreferences(activity,"lastsyncTime_ScheduleList", format);

                                    // The field and storage must be updated before
                                    // updateScheduleList, because that method reads the stored
                                    // copy, not the field.
                                    if(strjson_ScheduleList==null || !strjson_ScheduleList.equals(strSchedulelist))
                                    {
                                        strjson_ScheduleList = strSchedulelist;
                                        SessionManagement.savePreferences(activity,"IFTTT_list_scheduleData_Session", strSchedulelist);
                                        updateScheduleList();
                                    }

                                    txtLastsyncTime.setText("Last sync at: "+SessionManagement.getStringValue(activity,"lastsyncTime_ScheduleList", ""));
                                }

                            } else {
                                // Any other status clears the cache, so the redraw shows the
                                // empty-list text, and then the server's message is shown in a
                                // popup.
                                SimpleDateFormat s = new SimpleDateFormat("hh:mm:ss a dd-MMM-yyyy");
                                String format = s.format(new Date());
                                SessionManagement.savePreferences(activity,"lastsyncTime_ScheduleList", format);

                                strjson_ScheduleList = null;
                                SessionManagement.savePreferences(activity,"IFTTT_list_scheduleData_Session", null);

                                //null response if no schedule is there

                                updateScheduleList();
                                txtLastsyncTime.setText("Last sync at: "+SessionManagement.getStringValue(activity,"lastsyncTime_ScheduleList", ""));

                                Utility.initErrorMessagePopupWindow(activity, msg);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }






    /**
     * Parses the stored JSON, replaces the activity's full rule list with it, keeps the rules
     * whose type equals this tab's sctype, and rebinds a new adapter. When the stored value is
     * null, Gson returns null, the filter loop is skipped, and the empty-list text appears.
     */
    public void updateScheduleList() {

        ArrayList<IFTTT_ScheduleList_Entity> list_scheduleData=new ArrayList<IFTTT_ScheduleList_Entity>();
        // A new list object is assigned to the activity, so other tabs that share the activity see
        // the full parsed list rather than this tab's filtered one.
        activity.list_all_schedules = new ArrayList<>();

        Gson mGson = new Gson();
        activity.list_all_schedules.clear();
        list_scheduleData.clear();
            String jsonInString = SessionManagement.getStringValue(activity,"IFTTT_list_scheduleData_Session", null);


            Type type = new TypeToken<ArrayList<IFTTT_ScheduleList_Entity>>(){}.getType();

            activity.list_all_schedules = mGson.fromJson(jsonInString, type);
            if(activity.list_all_schedules!=null) {
                for (int i = 0; i < activity.list_all_schedules.size(); i++) {

                    if(activity.list_all_schedules.get(i).getSctype().equals(sctype)){
                        list_scheduleData.add(activity.list_all_schedules.get(i));
                    }
                }
            }

        mRecyclerview_Schedules.setHasFixedSize(false);
        // One vertical column, which lays the rules out as a plain list.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerview_Schedules.setLayoutManager(mLayoutManager);

        if(list_scheduleData.size()>0){
            mRecyclerview_Schedules.setVisibility(View.VISIBLE);
            txt_no_schedules.setVisibility(View.GONE);
        }
        else {
            mRecyclerview_Schedules.setVisibility(View.GONE);
            txt_no_schedules.setVisibility(View.VISIBLE);
        }

        txtLastsyncTime.setText("Last sync at: "+SessionManagement.getStringValue(activity,"lastsyncTime_ScheduleList", ""));

        // Type "3" gets the link adapter; every other type gets the schedule adapter. A new
        // adapter is built on every call rather than updating the old one.
        mAdapter_Schedules = sctype.equals("3") ? new IFTTT_Link_List_Adapter(list_scheduleData, activity)
                : new IFTTT_ScheduleList_Adapter(list_scheduleData, activity);
        mRecyclerview_Schedules.setAdapter(mAdapter_Schedules);
        mAdapter_Schedules.notifyDataSetChanged();

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult","mood Fragment");

        // Only request code 1 with RESULT_OK refetches, with a dialog shown; other results are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                CallApiGetScheduleList(true);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
