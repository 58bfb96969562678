/*
 * Shows one channel group as a staggered grid. createInstance stores the group index in the
 * arguments. When the view is built, the fragment reads that group's channel list from its parent
 * DialogFragment_Channels and passes it, with the activity taken from the parent, to the channel
 * adapter. The column count follows the screen width, and updateConnectionIndication rebinds every
 * row so the adapter can redraw connection state.
 */
package com.rentalix.mightyhomepro.Channels_tabs;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rentalix.mightyhomepro.Adapter.HP_Channels_Adapter;
import com.rentalix.mightyhomepro.Entity.Channel_Entity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;

import java.util.ArrayList;

public class ChannelsFragment extends Fragment {

    public HP_Channels_Adapter channels_adapter;
    public RecyclerView mRecyclerview_channels;
    public DialogFragment_Channels channels_Dialog;
    ArrayList<Channel_Entity> list_channel;
    Rooms_Activity_final multimediaActivity;
    int id=0;

    /**
     * The index travels in the arguments rather than a field, so it survives when the system
     * recreates the fragment.
     */
    public static ChannelsFragment createInstance(int id) {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.channel_fragment, container, false);
        id = getArguments().getInt("id");

        // The parent is the dialog whose child fragment manager hosts this page, so its group list
        // is already filled when this runs.
        channels_Dialog = (DialogFragment_Channels) getParentFragment();
        multimediaActivity = channels_Dialog.multimediaActivity;

        if (channels_Dialog != null) {
            Log.e("Dialog fragment size",""+channels_Dialog.list_group_channels.size());
            // id is the loop index the dialog used when creating this page, so it matches the tab
            // position.
            list_channel = channels_Dialog.list_group_channels.get(id).getChannellist();
        } else {
            Log.e("Dialog fragment", "null");
        }

        mRecyclerview_channels = rootView.findViewById(R.id.recyleview_channels);
        mRecyclerview_channels.setHasFixedSize(false);

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(calculateNoOfColumns(), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerview_channels.setLayoutManager(gridLayoutManager);
        mRecyclerview_channels.setVisibility(View.VISIBLE);
        channels_adapter = new HP_Channels_Adapter(list_channel, getActivity(), this, multimediaActivity);
        mRecyclerview_channels.setAdapter(channels_adapter);
        return rootView;
    }

    /**
     * Counts how many 120 dp columns fit across the screen. For example, 1080 px at density 3.0 is
     * 360 dp, giving 3 columns; the int cast drops any remainder.
     */
    public int calculateNoOfColumns() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (dpWidth / 120); // Here 120 is width of your column

    }

    public void updateConnectionIndication(){
        channels_adapter.notifyDataSetChanged();
    }
}
