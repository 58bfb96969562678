/*
 * Bottom sheet that lists channels grouped into tabs. It takes the activity and the group list
 * from the fragment set as its target. For each group it adds one ChannelsFragment, titled with
 * the group's name, then links the tab layout to the pager. With no target set, the pager gets an
 * empty adapter and no tabs appear.
 */
package com.rentalix.mightyhomepro.Channels_tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.rentalix.mightyhomepro.Entity.Channel_Grop_Entity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.fragment.Multimedia_Fragment;

import java.util.ArrayList;

public class DialogFragment_Channels extends BottomSheetDialogFragment {

    Rooms_Activity_final multimediaActivity;
    public Multimedia_Fragment multimedia_fragment;
    ViewPager viewPager;
    TabLayout tabLayout;
    public ArrayList<Channel_Grop_Entity> list_group_channels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_channel_list, container, false);

        tabLayout = view.findViewById(R.id.tabLayout_channels);
        viewPager = view.findViewById(R.id.channelViewPager);

        // Using the child fragment manager makes this dialog the parent of each page, which is how
        // ChannelsFragment reaches list_group_channels.
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(getChildFragmentManager());

        multimedia_fragment = (Multimedia_Fragment) getTargetFragment();
        if (multimedia_fragment != null) {
            multimediaActivity = multimedia_fragment.rooms_activity;
            list_group_channels = multimedia_fragment.list_channel_group;
            for (int i = 0; i < list_group_channels.size(); i++) {
                // The loop index becomes the page's group index, so tab i always shows group i.
                adapter.addFragment(list_group_channels.get(i).getGrpname(), ChannelsFragment.createInstance(i));
            }
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
