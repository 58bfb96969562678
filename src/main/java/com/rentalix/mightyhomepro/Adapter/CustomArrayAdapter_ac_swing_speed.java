package com.rentalix.mightyhomepro.Adapter;

import android.content.Context;

import com.rentalix.mightyhomepro.Entity.Ircommand;

import java.util.ArrayList;

/** The AC popup's swing and fan-speed lists: IR commands labelled by their command type. */
public class CustomArrayAdapter_ac_swing_speed extends IFTTT_spinnerIRLoadEvent_Adapter {

    CustomArrayAdapter_ac_swing_speed(ArrayList<Ircommand> commands, Context context) {
        super(context, commands, "");
    }
}
