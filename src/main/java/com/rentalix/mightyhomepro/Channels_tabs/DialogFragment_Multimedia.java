/*
 * Full-screen dialog that pages through the current room's multimedia loads, with an optional mood
 * page in front. When the view is built, it copies the load list, mood list and mood flag from the
 * hosting activity, and the inner pager adapter maps page positions onto those lists. The toolbar
 * closes the dialog, offers a refresh that calls the activity's restartMQTTService and reloads the
 * selected room, and shows a subtitle of the app version plus connection mode and Wi-Fi network.
 * Incoming messages and connection changes are forwarded to whichever page is current.
 */
package com.rentalix.mightyhomepro.Channels_tabs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.IFTTT_MoodList_Entity;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.SmartFragmentStatePagerAdapter;
import com.rentalix.mightyhomepro.fragment.Multimedia_Fragment;
import com.rentalix.mightyhomepro.fragment.Multimedia_mood_Fragment;
import com.rentalix.mightyhomepro.utils;

import java.util.ArrayList;
import java.util.Objects;

public class DialogFragment_Multimedia extends DialogFragment {

    Toolbar toolbar;
    Gson gson = new Gson();
    /**
     * The pager adapter reads this on every count, item and title call. It is set once from the
     * activity in onCreateView and decides whether page 0 is the mood page.
     */
    public boolean isMoodAvailbale = false;

    ArrayList<Control> list_multimedia = new ArrayList<>();
    public ArrayList<IFTTT_MoodList_Entity> list_multimedia_mood = new ArrayList<>();
    MultimediaFragmentPagerAdapter mAdapter;
    ViewPager mViewPager;
    Rooms_Activity_final roomsActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_noActionBarDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_multimedia, container, false);
        // The host activity must be Rooms_Activity_final, or this cast throws.
        roomsActivity = (Rooms_Activity_final) getActivity();
        list_multimedia = Rooms_Activity_final.list_Multimedia;
        // A null mood list from the activity leaves in place the empty list created with the
        // field.
        if (roomsActivity.list_multimedia_mood != null){
            list_multimedia_mood = roomsActivity.list_multimedia_mood;
        }
        isMoodAvailbale = roomsActivity.isMultimediaMoodAvailbale;

        toolbar = view.findViewById(R.id.toolbar);
        final DialogFragment dialog = DialogFragment_Multimedia.this;

        if (toolbar != null) {
            toolbar.setTitle(R.string.multimedia);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        Objects.requireNonNull(toolbar).inflateMenu(R.menu.menu_multimedia);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_refresh:
                        roomsActivity.restartMQTTService();
                        // Reloads the room tab currently selected in the activity, after the
                        // restart call.
                        roomsActivity.updateLoadList(roomsActivity.Selected_Room_Tab);
                        Log.d("debug", "action menu has clicked");
                        return true;
                }
                return false;
            }
        });

        Log.e("Mood available",""+list_multimedia_mood.size());
        mViewPager = view.findViewById(R.id.viewpager);

        // The child fragment manager makes the pages belong to this dialog, so they are removed
        // along with it.
        mAdapter = new MultimediaFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        String versionName = null;
        int versionCode;
        try {
            PackageInfo packageInfo= roomsActivity.getPackageManager().getPackageInfo(roomsActivity.getPackageName(),0);
            versionCode = packageInfo.versionCode;
            versionName  = packageInfo.versionName;
            // Appends the version code in brackets directly after the name, with no space.
            versionName = versionName + "("+versionCode+")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            String ConnectionPriority="";
            // Maps priority 2, 3 and 1 to the letters L, R and A. Any other value leaves the
            // letter empty, so the part reads "() " followed by the host.
            if (roomsActivity.ConnectionPriority==2){
                ConnectionPriority = "L";
            }else if (roomsActivity.ConnectionPriority==3){
                ConnectionPriority = "R";
            }else if (roomsActivity.ConnectionPriority==1){
                ConnectionPriority = "A";
            }

            String host = "";
            // When Wi-Fi is off, the host part reads "WiFi Turned Off" in place of a network name.
            host = (utils.isConnectedToWiFi(roomsActivity)?utils.getConnectedSSID(roomsActivity):"WiFi Turned Off");

            String ConnectionHost = "("+ConnectionPriority+") "+host;

            String subTitle = versionName + " " + ConnectionHost ;
            actionBarsubtitleSetup(subTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Pages through the loads, offset by one when the mood page exists. For example, with three
     * loads and moods available there are four pages: page 0 is the mood page and page 2 shows
     * load index 1.
     */
    public class MultimediaFragmentPagerAdapter extends SmartFragmentStatePagerAdapter {
        MultimediaFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            int mainCount = list_multimedia.size();
            if (isMoodAvailbale) {
                mainCount++;
            }
            return mainCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            int multimedia_position = position;
            if (isMoodAvailbale) {
                if (position == 0) {
                    f = Multimedia_mood_Fragment.newInstance();
                } else {
                    multimedia_position -= 1;
                    f = Multimedia_Fragment.newInstance(multimedia_position);
                }
                return f;
            }
            f = Multimedia_Fragment.newInstance(multimedia_position);
            return f;
        }

        /**
         * Uses the same offset as getItem, so page 0 is titled "Moods" and page 1 takes the name
         * of load 0.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            int pageTitle_position = position;
            if (isMoodAvailbale) {
                if (position == 0) {
                    return "Moods";
                } else {
                    pageTitle_position = position - 1;
                }
            }
            return list_multimedia.get(pageTitle_position).getLoadname();
        }
    }


    /**
     * Strips carriage returns and line feeds, then forwards the message to the current page only
     * if text remains; a message of just "\r\n" is dropped. The connection indication is refreshed
     * afterwards in every case.
     */
    public void updateMultimediaUI(String securedTopic, String msg) {
        try {
            // When the current page is the mood page, this cast throws ClassCastException and the
            // catch swallows it, so only load pages receive messages.
            Multimedia_Fragment myFragment = (Multimedia_Fragment) mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
            if (myFragment != null) {
                String newmsg = msg.replaceAll("\\r", "").replaceAll("\\n", "");
                if (newmsg.length() > 0) {
                    myFragment.updateUI(securedTopic, newmsg);
                }
            }
        } catch (Exception e) {

        }
        updateConnectionIndication();
    }

    /**
     * Tries both page types in turn. For the current page only the matching cast succeeds, while
     * the other throws and is caught, so at most one of the two updates runs.
     */
    public void updateConnectionIndication(){

        try {
            Multimedia_Fragment myFragment = (Multimedia_Fragment) mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
            if (myFragment != null) {
                myFragment.updateConnectionIndication();
            }
        } catch (Exception e) {

        }

        try {
            Multimedia_mood_Fragment myFragment = (Multimedia_mood_Fragment) mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
            if (myFragment != null) {
                myFragment.updateConnectionIndication();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Relies on the toolbar having been found in onCreateView first.
     */
    public void actionBarsubtitleSetup(String txt) {
        toolbar.setSubtitle(txt);
    }
}
