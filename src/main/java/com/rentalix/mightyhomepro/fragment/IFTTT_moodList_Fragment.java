/*
 * Shows the moods cached as a JSON array in shared preferences and refreshes them from the panel.
 * updateMoodList only reads that cache, picks the list or the empty text and sets a fresh adapter.
 * After an activity started with request code 1 returns RESULT_OK, CallApiGetMoodList posts the
 * request, stores the answer's result array and a sync time, then calls updateMoodList again, so
 * the screen is drawn from the cache, never from the response itself.
 */
package com.rentalix.mightyhomepro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Adapter.IFTTT_MoodList_Adapter;
import com.rentalix.mightyhomepro.Entity.IFTTT_MoodList_Entity;
import com.rentalix.mightyhomepro.IFTTT_View_Activity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.VolleyResponseListener;
import com.rentalix.mightyhomepro.utility.VolleyUtils;
import com.rentalix.mightyhomepro.utils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The moods tab: the mood list that the home screen keeps in ifttt_list_moodData_Session. */
public class IFTTT_moodList_Fragment extends Fragment {
    /**
     * Set from getActivity() in onCreateView, so the cast fails unless the host is
     * IFTTT_View_Activity; its resp_key, uid, utypeid and secretkey fields become the request's
     * form values.
     */
    IFTTT_View_Activity activity;
    RecyclerView mRecyclerview_Moods;
    TextView txtLastsyncTime, txt_no_schedules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The schedule list's layout is reused, which is why the view ids below carry schedule
        // names.
        View rootView = inflater.inflate(R.layout.fragment_ifttt_schedulelist, container, false);
        activity = (IFTTT_View_Activity) getActivity();
        mRecyclerview_Moods = rootView.findViewById(R.id.mRecyclerview_Schedules);
        txtLastsyncTime = rootView.findViewById(R.id.txtLastsyncTime);
        txt_no_schedules = rootView.findViewById(R.id.txt_no_schedules);
        // One span in a vertical staggered grid lays the moods out as a single column.
        mRecyclerview_Moods.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        updateMoodList();
        return rootView;
    }

    public void updateMoodList() {
        // Gson returns null for a null string, so a key that was never saved ends up as an empty
        // list rather than a failure.
        ArrayList<IFTTT_MoodList_Entity> list_moodData = new Gson().fromJson(
                SessionManagement.getStringValue(activity, "ifttt_list_moodData_Session", null),
                new TypeToken<ArrayList<IFTTT_MoodList_Entity>>() {
                }.getType());
        if (list_moodData == null) {
            list_moodData = new ArrayList<>();
        }
        // Exactly one of the list and the empty-list text is visible: with zero moods only the
        // text shows.
        mRecyclerview_Moods.setVisibility(list_moodData.size() > 0 ? View.VISIBLE : View.GONE);
        txt_no_schedules.setVisibility(list_moodData.size() > 0 ? View.GONE : View.VISIBLE);
        txtLastsyncTime.setText("Last sync at: " + SessionManagement.getStringValue(activity, "lastsyncTime_MoodsList", ""));
        mRecyclerview_Moods.setAdapter(new IFTTT_MoodList_Adapter(list_moodData, activity));
    }

    /** After the editor saved a mood, the list is fetched again from the panel. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit or any other request code keeps the cached list and makes no call to
        // the panel.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CallApiGetMoodList();
        }
    }

    private void CallApiGetMoodList() {
        Map<String, String> params = new HashMap<>();
        params.put("key", activity.resp_key);
        params.put("uid", activity.uid);
        params.put("utypeid", activity.utypeid);
        params.put("secretkey", activity.secretkey);
        params.put("action", "setactionlist");
        params.put("actiontype", "2");
        params.put("os", "a");
        VolleyUtils.makeVolleyRequest(getString(R.string.pb_getting_moodlist), activity, true, activity,
                "https://panel.smartlink.example/service/setaction/index.php", params, 2, new VolleyResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            utils.ServiceprintLog("tag", "mood list response: " + response);
                            JSONObject object = new JSONObject(response);
                            String lastSync = new SimpleDateFormat("hh:mm:ss a dd-MMM-yyyy").format(new Date());
                            SessionManagement.savePreferences(activity, "lastsyncTime_MoodsList", lastSync);
                            // On status 1 the result array is stored as text; otherwise null is
                            // written, which SharedPreferences treats as removing the key, so the
                            // redraw shows the empty text. A status of 1 without a result array
                            // throws after the sync time is saved, and the catch leaves the list
                            // as it was.
                            SessionManagement.savePreferences(activity, "ifttt_list_moodData_Session",
                                    object.optInt("status") == 1 ? object.getJSONArray("result").toString() : null);
                            updateMoodList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
