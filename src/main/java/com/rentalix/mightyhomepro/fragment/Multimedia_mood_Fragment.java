/*
 * Shows the multimedia moods held by the host Rooms_Activity_final in the same fragment_multimedia
 * layout that the remote page uses, through HP_MultimediaMood_Adapter in a four-column staggered
 * grid. The lifecycle callbacks keep isStarted current. setUserVisibleHint redraws the list when
 * the page becomes visible while started. The class also holds a response-timeout runnable and can
 * open the channel dialog with itself as target.
 */
package com.rentalix.mightyhomepro.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.rentalix.mightyhomepro.Adapter.HP_MultimediaMood_Adapter;
import com.rentalix.mightyhomepro.Channels_tabs.DialogFragment_Channels;
import com.rentalix.mightyhomepro.Connections.TCPConnectionHelper;
import com.rentalix.mightyhomepro.Entity.IFTTT_MoodList_Entity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.logs;

import java.util.ArrayList;

public class Multimedia_mood_Fragment extends Fragment {
    public static final String ARG_PAGE = "Multimedia";
    public Rooms_Activity_final multimediaActivity;
    DialogFragment_Channels channels_dialog;
    HP_MultimediaMood_Adapter mAdapter_moods;
    ArrayList<IFTTT_MoodList_Entity> list_moodMultimedia;

    public RecyclerView mRecyclerview_moods;

    ImageView imageView;
    public GradientDrawable connection_status_indicatior;

    public TCPConnectionHelper mTCPHelper;

    public Handler mHandler_Response = new Handler();

    Gson gson = new Gson();
    public boolean switchSound = true;

    /**
     * When run, it logs and hides the progress dialog.
     */
    public Runnable Runnable_response_timeout = new Runnable() {
        @Override
        public void run() {
            logs.e("Response timeout", "DONE");
            Utility.hideProgressDialoug();

        }
    };


    /**
     * Unlike the remote page, no page index is stored, because the whole mood list comes from the
     * activity.
     */
    public static Multimedia_mood_Fragment newInstance() {
        Bundle args = new Bundle();
        Multimedia_mood_Fragment fragment = new Multimedia_mood_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * isStarted is true between onStart/onResume and onPause/onStop and gates the refresh in
     * setUserVisibleHint.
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
        multimediaActivity = (Rooms_Activity_final) getActivity();

        switchSound = multimediaActivity.switchSound;

        // The adapter receives the activity's own list by reference, so changes to it appear after
        // updateConnectionIndication notifies the adapter.
        list_moodMultimedia = multimediaActivity.list_multimedia_mood;

        imageView = view.findViewById(R.id.imageView_connected_settopbox);
        // The background must be a GradientDrawable for this cast to succeed.
        connection_status_indicatior = (GradientDrawable) imageView.getBackground();


        mRecyclerview_moods = view.findViewById(R.id.recyleview_settopBox);
        mRecyclerview_moods.setHasFixedSize(false);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerview_moods.setLayoutManager(manager);
        mRecyclerview_moods.setVisibility(View.VISIBLE);
        mAdapter_moods = new HP_MultimediaMood_Adapter(list_moodMultimedia, multimediaActivity, this,multimediaActivity);
        mRecyclerview_moods.setAdapter(mAdapter_moods);

        // Must follow adapter creation, because it calls notifyDataSetChanged on mAdapter_moods.
        updateConnectionIndication();

        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // A visibility hint that arrives before onStart causes no refresh.
        if (isVisible && isStarted) {
            updateConnectionIndication();
        } else if (isStarted) {
        }

    }


    /**
     * Here it only redraws the mood list; the status dot's colour is left unchanged.
     */
    public void updateConnectionIndication() {

        mAdapter_moods.notifyDataSetChanged();
    }


    public void popup_channel_list() {

        channels_dialog = new DialogFragment_Channels();
        // Request code 1337 and this fragment as target let the dialog reach it through
        // getTargetFragment.
        channels_dialog.setTargetFragment(Multimedia_mood_Fragment.this, 1337);
        channels_dialog.show(getFragmentManager(), "dialog");

    }


}
