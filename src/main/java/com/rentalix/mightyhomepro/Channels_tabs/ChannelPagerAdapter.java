/*
 * Feeds a view pager from two parallel lists that addFragment fills together. The title at index i
 * always labels the fragment at index i, and the page count is the number of fragments added.
 */
package com.rentalix.mightyhomepro.Channels_tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> mFragmentChannelGroup = new ArrayList<>();
    List<String> mTitleGrupName = new ArrayList<>();

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Calls are appended in order, and that order becomes the tab order.
     */
    public void addFragment(String title, Fragment fragment) {
        mTitleGrupName.add(title);
        mFragmentChannelGroup.add(fragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleGrupName.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentChannelGroup.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentChannelGroup.size();
    }
}
