/*
 * Inflates the device-configuration page and, from its button, starts Config_MH_Device_Activity
 * for a first-time setup.
 */
package com.rentalix.mightyhomepro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rentalix.mightyhomepro.Config_MH_Device_Activity;
import com.rentalix.mightyhomepro.R;

/** The "Device Config" tab: with the phone on a new board's own Wi-Fi, opens its configuration. */
public class WifiSettingPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_setting_page, container, false);
        // getActivity() is read at click time, so the fragment must still be attached when the
        // button is tapped.
        view.findViewById(R.id.btnConfigureDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Config_MH_Device_Activity.class);
                // Only the extra isReconfig, set to false, is passed; nothing else from this
                // fragment reaches the started screen, and no result is awaited.
                intent.putExtra("isReconfig", false);
                startActivity(intent);
            }
        });
        return view;
    }
}
