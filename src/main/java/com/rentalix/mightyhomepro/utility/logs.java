/*
 * Thin wrappers over android.util.Log; the "" + msg turns a null message into the text "null".
 */
package com.rentalix.mightyhomepro.utility;

import android.util.Log;

public class logs {
    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }
}
