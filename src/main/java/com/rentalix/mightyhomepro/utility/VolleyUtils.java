/*
 * Sends form-encoded POST requests through one shared Volley queue. makeVolleyRequest can show a
 * progress dialog, turns the params into a string form, and on success dismisses the dialog before
 * handing the body to the listener on the main thread; on failure it dismisses, logs and shows the
 * network error popup, and the listener is not called.
 */
package com.rentalix.mightyhomepro.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rentalix.mightyhomepro.R;

import java.util.HashMap;
import java.util.Map;

public class VolleyUtils {
    private static RequestQueue requestQueue;
    private static Context queueContext;

    /** Posts the form to the panel; retries is how many times a request that times out is sent again. */
    public static void makeVolleyRequest(String progressMessage, Context context, boolean showProgress, final Activity activity,
                                         String url, Map<String, ?> params, int retries, final VolleyResponseListener listener) {
        // Created even when showProgress is false; dismiss then finds it not showing and does
        // nothing.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        if (showProgress) {
            progressDialog.setMessage(progressMessage);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // Null values are left out and the rest go through String.valueOf, so an Integer 2 becomes
        // "2"; the copy is taken now, so later changes to params do not reach the request.
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss(progressDialog);
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(progressDialog);
                logs.e("VolleyUtils", "" + error);
                // No popup for a finishing activity, where showing a dialog would fail.
                if (!activity.isFinishing()) {
                    Utility.initErrorMessagePopupWindow(activity, activity.getString(R.string.network_error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // A 30 s first timeout; with multiplier 1 Volley doubles it on each retry, so retries 2
        // allows waits of 30, 60 and then 120 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, retries, 1f));
        getRequestQueue(context).add(request);
    }

    private static RequestQueue getRequestQueue(Context context) {
        // One queue per application context, built from that context so the queue does not hold on
        // to an activity.
        if (requestQueue == null || queueContext != context.getApplicationContext()) {
            queueContext = context.getApplicationContext();
            requestQueue = Volley.newRequestQueue(queueContext);
        }
        return requestQueue;
    }

    private static void dismiss(ProgressDialog progressDialog) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
