/*
 * Builds a vertical list of one room's loads for IFTTT_That_Activity. The room is read from the
 * activity's list_Roomdetails at the page index stored in the arguments. Each control first gets
 * its board's hpdeviceid; boards with deviceid "2" add only their RGBONOFF control, which carries
 * the board's whole control list.
 */
package com.rentalix.mightyhomepro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalix.mightyhomepro.Adapter.IFTTT_Loads_Adapter;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.Devicedetail;
import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.IFTTT_That_Activity;

import java.util.ArrayList;

/** One room of the plan chosen in IFTTT_That_Activity: its loads, each with the action to pick. */
public class IFTTT_Room_Fragment extends Fragment {
    public static final String ARG_PAGE = "IFTTT_Room";

    public static IFTTT_Room_Fragment newInstance(int position) {
        Bundle args = new Bundle();
        // Stored in the arguments so the index survives when the system recreates the fragment.
        args.putInt(ARG_PAGE, position);
        IFTTT_Room_Fragment fragment = new IFTTT_Room_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if hosted by any other activity.
        IFTTT_That_Activity activity = (IFTTT_That_Activity) getActivity();
        // The stored index must be valid for the activity's room list.
        HP_Roomdetail room = activity.list_Roomdetails.get(getArguments().getInt(ARG_PAGE));
        ArrayList<Control> list_loads = new ArrayList<>();
        if (room.getDevicedetail() != null) {
            for (Devicedetail device : room.getDevicedetail()) {
                for (Control control : device.getControl()) {
                    // Changes the activity's shared control objects, not copies.
                    control.setHpDeviceID(device.getHpdeviceid());
                    if (!device.getDeviceid().equals("2")) {
                        list_loads.add(control);
                    } else if (control.getLoadsname().equals("RGBONOFF")) {
                        // one RGB entry; its colour, mode, flicker and transition loads are chosen in its popup
                        control.setRGBControls(device.getControl());
                        // The board takes the RGBONOFF control's display name.
                        device.setRGBName(control.getLoadname());
                        list_loads.add(control);
                    }
                }
            }
        }
        // The view is built in code with no layout file.
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new IFTTT_Loads_Adapter(list_loads, activity, room));
        return recyclerView;
    }
}
