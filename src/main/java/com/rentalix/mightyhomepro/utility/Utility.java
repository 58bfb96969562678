/*
 * Static helpers for user messages: a short toast, a title-less error dialog of which at most one
 * shows at a time, and a single non-cancelable progress dialog held in a static field.
 */
package com.rentalix.mightyhomepro.utility;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.mightyhomepro.R;

public class Utility {
    private static Dialog ErrorMessageDialog;
    private static ProgressDialog progressDialog;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void initErrorMessagePopupWindow(Activity activity, String msg) {
        try {
            // While an error dialog is up, a new message is dropped, not queued, so when several
            // requests fail together only the first message shows.
            if (ErrorMessageDialog != null && ErrorMessageDialog.isShowing()) {
                return;
            }
            ErrorMessageDialog = new Dialog(activity);
            ErrorMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background replaces the default dialog background, leaving
            // the layout's own look.
            ErrorMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ErrorMessageDialog.setContentView(R.layout.error_message_dailog_box);

            TextView txtdecription = ErrorMessageDialog.findViewById(R.id.idTvDialogMsg);
            txtdecription.setText(msg);

            Button btn_Closed = ErrorMessageDialog.findViewById(R.id.btnOk);
            btn_Closed.getBackground().setLevel(5);
            btn_Closed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    ErrorMessageDialog.dismiss();
                }
            });
            ErrorMessageDialog.show();
        } catch (Exception e) {
            // A failure while building or showing the dialog, as on a finished activity, is
            // printed and swallowed, so callers get no exception.
            e.printStackTrace();
        }
    }

    public static void showProgressDialoug(Activity activity, String message) {
        // Any earlier progress dialog is closed first, so only the latest message stays on screen.
        hideProgressDialoug();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialoug() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a later hide does
        // nothing.
        progressDialog = null;
    }
}
