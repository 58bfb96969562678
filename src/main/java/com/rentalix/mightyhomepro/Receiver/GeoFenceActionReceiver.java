/*
 * Writes the "action" extra of each broadcast it receives to the log and takes no other step.
 */
package com.rentalix.mightyhomepro.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentalix.mightyhomepro.utility.logs;

public class GeoFenceActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        logs.e("GeoFenceActionReceiver", "action " + intent.getStringExtra("action"));
    }
}
