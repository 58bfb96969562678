/*
 * Draws the rooms of one home plan as a three-column asymmetric grid, where each tile's width
 * comes from its room type. The page index given at creation selects the plan from the host
 * MainActivity_Tabs's list_HomePlan, and updateRoomsDetails builds the grid from that plan's
 * rooms. Tapping a tile saves the whole room list as JSON in session storage under "Room_Details".
 * It then opens Rooms_Activity_final with the plan's identity and the tapped position, which
 * indexes that saved list.
 */
package com.rentalix.mightyhomepro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.felipecsl.asymmetricgridview.library.Utils;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.google.gson.Gson;
import com.rentalix.mightyhomepro.Adapter.HP_RoomDetails_BaseAdapter;
import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.MainActivity_Tabs;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.logs;

import java.util.ArrayList;

public class MainActivity_Fragment extends Fragment {
    public static final String ARG_PAGE="MainActivity";
    public int mPage;
    private AsymmetricGridView Room_listView;
    public ArrayList<HP_Roomdetail> list_Roomdetails;
    HP_RoomDetails_BaseAdapter  mAdapter_RoomDetails;
    Gson gson=new Gson();
    MainActivity_Tabs mainActivity_tabs;
    /**
     * Time of the last accepted tap, used to drop rapid repeat taps.
     */
    private long mLastClickTime = 0;
    public static MainActivity_Fragment newInstance(int page){
        Bundle args=new Bundle();
        args.putInt(ARG_PAGE, page);
        MainActivity_Fragment fragment=new MainActivity_Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    public MainActivity_Fragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read unguarded, so instances must come from newInstance.
        mPage= getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_mainactivity, container, false);
        // The host must be MainActivity_Tabs, whose list_HomePlan is indexed by mPage.
        mainActivity_tabs = (MainActivity_Tabs) getActivity();
        Room_listView = rootView.findViewById(R.id.listView);

        // Three columns, so a "large" room with span 3 fills a whole row.
        Room_listView.setRequestedColumnCount(3);
        Room_listView.setRequestedHorizontalSpacing(Utils.dpToPx(getActivity(), 3));
        Room_listView.setAllowReordering(true);

        Room_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                logs.e("Room","Clicked");
                // Taps within 300 ms of the last accepted one are dropped. A dropped tap does not
                // reset the timestamp, so taps at 0, 250 and 320 ms open the room at 0 and 320.
                if (System.currentTimeMillis() - mLastClickTime < 300) {
                    return;
                }
                logs.e("Room","Clicked continue");
                mLastClickTime = System.currentTimeMillis();

                // The room list travels through session storage rather than the intent; the intent
                // carries only the tapped position "RoomID" into that list.
                String strRoomDetails = gson.toJson(list_Roomdetails);
                final Intent intent = new Intent(getActivity(), Rooms_Activity_final.class);
                logs.e("Json room size", "" + strRoomDetails.length());
                SessionManagement.savePreferences(mainActivity_tabs, "Room_Details", strRoomDetails);
                intent.putExtra("HomePlan_WIFISSID", mainActivity_tabs.list_HomePlan.get(mPage).getWifissid());
                intent.putExtra("HomePlan_ID", mainActivity_tabs.list_HomePlan.get(mPage).getHpid());
                intent.putExtra("HomePlanName", mainActivity_tabs.list_HomePlan.get(mPage).getPlanname());
                intent.putExtra("RoomID", i);
                intent.putExtra("HomePlanPosition", mPage);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // A short alpha animation as visual feedback for the tap.
                Animation alpha = new AlphaAnimation(0.5F, 1.2F);
                alpha.setDuration(10); // Make animation instant
                view.startAnimation(alpha);
            }
        });

        updateRoomsDetails(mPage);
        return rootView;
    }

    /**
     * Builds the grid list from the plan at homePlanPosition and mutates the plan's own room
     * objects, setting row span, position and column span in place. Rooms whose type is none of
     * the three cases keep whatever column span they already had.
     */
    public void updateRoomsDetails(int homePlanPosition) {

        list_Roomdetails=new ArrayList<>();

        if(mainActivity_tabs.list_HomePlan.get(homePlanPosition).getRoomdetail()!=null) {

            for (int i = 0; i < mainActivity_tabs.list_HomePlan.get(homePlanPosition).getRoomdetail().size(); i++) {
                HP_Roomdetail roomdetail = mainActivity_tabs.list_HomePlan.get(homePlanPosition).getRoomdetail().get(i);

                roomdetail.setRowSpan(1);
                roomdetail.setPosition(0);
                // For example, "large" spans all 3 columns, while "medium" (2) and "small" (1) can
                // share a row.
                switch (roomdetail.getRoomtype()) {
                    case "large":
                        roomdetail.setColumnSpan(3);
                        break;
                    case "medium":
                        roomdetail.setColumnSpan(2);
                        break;
                    case "small":
                        roomdetail.setColumnSpan(1);
                        break;
                }

                list_Roomdetails.add(roomdetail);
            }
            mAdapter_RoomDetails = new HP_RoomDetails_BaseAdapter(list_Roomdetails, getActivity(), homePlanPosition);
            // The base adapter is wrapped so the asymmetric grid can place tiles by their spans.
            Room_listView.setAdapter(new AsymmetricGridViewAdapter(getActivity(), Room_listView, mAdapter_RoomDetails));
            Room_listView.setVisibility(View.VISIBLE);
        }
        else {
            // The grid is hidden only when the plan has no room list at all; an empty list still
            // shows an empty grid.
            Room_listView.setVisibility(View.GONE);
        }
    }
}
