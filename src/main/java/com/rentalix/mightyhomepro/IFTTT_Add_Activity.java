package com.rentalix.mightyhomepro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.VolleyResponseListener;
import com.rentalix.mightyhomepro.utility.VolleyUtils;
import com.rentalix.mightyhomepro.utility.logs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Adds or edits a mood, schedule or link: the trigger comes from IFTTT_This_Activity, the actions from IFTTT_That_Activity. */
public class IFTTT_Add_Activity extends AppCompatActivity {
    public static final String intent_isEdit = "isEdit";
    public static final String intent_editID = "editID";
    public static final String intent_actiontype = "actiontype";
    public static final String intent_moodname = "moodname";
    public static final String intent_moodimgid = "moodimgid";
    public static final String intent_mtype = "mtype";
    public static final String intent_schedulename = "schedulename";
    public static final String intent_scheduletype = "scheduletype";
    public static final String intent_allowpushnotification = "allowpushnotification";
    public static final String intent_timerdata = "timerdata";
    public static final String intent_hpid = "hpid";
    public static final String intent_hproomid = "hproomid";
    public static final String intent_action = "action";

    private static final int REQUEST_THIS = 2, REQUEST_THAT = 3;
    private static final String TAG = "IFTTT_Add_Activity";

    boolean isEdit;
    String editID, actiontype, moodname, moodimgid, mtype, schedulename, scheduletype, timerdata, hpid, hproomid, action;
    int allowpushnotification;
    TextView txtIfThis, txtThenThat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifttt_add);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra(intent_isEdit, false);
        editID = intent.getStringExtra(intent_editID);
        hpid = intent.getStringExtra(intent_hpid);
        hproomid = intent.getStringExtra(intent_hproomid);
        action = intent.getStringExtra(intent_action);
        readTrigger(intent);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(isEdit ? R.string.title_ifttt_edit : R.string.title_ifttt_add);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        txtIfThis = findViewById(R.id.txtIfThis);
        txtThenThat = findViewById(R.id.txtThenThat);
        showRule();

        txtIfThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent thisIntent = new Intent(IFTTT_Add_Activity.this, IFTTT_This_Activity.class);
                thisIntent.putExtra(intent_isEdit, isEdit);
                thisIntent.putExtra(intent_actiontype, actiontype);
                thisIntent.putExtra(intent_moodname, moodname);
                thisIntent.putExtra(intent_moodimgid, moodimgid);
                thisIntent.putExtra(intent_mtype, mtype);
                thisIntent.putExtra(intent_schedulename, schedulename);
                thisIntent.putExtra(intent_scheduletype, scheduletype);
                thisIntent.putExtra(intent_allowpushnotification, allowpushnotification);
                thisIntent.putExtra(intent_timerdata, timerdata);
                startActivityForResult(thisIntent, REQUEST_THIS);
            }
        });
        txtThenThat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent thatIntent = new Intent(IFTTT_Add_Activity.this, IFTTT_That_Activity.class);
                thatIntent.putExtra(intent_hpid, hpid);
                thatIntent.putExtra(intent_action, action);
                startActivityForResult(thatIntent, REQUEST_THAT);
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actiontype == null) {
                    Utility.showToast(getApplicationContext(), "Please select what starts it");
                } else if (action == null) {
                    Utility.showToast(getApplicationContext(), "Please select the actions");
                } else {
                    CallApiSaveAction();
                }
            }
        });
    }

    /** The trigger as the lists and IFTTT_This_Activity hand it over. */
    private void readTrigger(Intent data) {
        actiontype = data.getStringExtra(intent_actiontype);
        moodname = data.getStringExtra(intent_moodname);
        moodimgid = data.getStringExtra(intent_moodimgid);
        mtype = data.getStringExtra(intent_mtype);
        schedulename = data.getStringExtra(intent_schedulename);
        scheduletype = data.getStringExtra(intent_scheduletype);
        allowpushnotification = data.getIntExtra(intent_allowpushnotification, 0);
        timerdata = data.getStringExtra(intent_timerdata);
    }

    private void showRule() {
        if ("2".equals(actiontype)) {
            txtIfThis.setText("Mood: " + moodname);
        } else if ("1".equals(actiontype)) {
            txtIfThis.setText(("3".equals(scheduletype) ? "Link: " : "Schedule: ") + schedulename);
        } else {
            txtIfThis.setText(R.string.ifttt_select_this);
        }
        try {
            txtThenThat.setText(action == null ? getString(R.string.ifttt_select_that) : new JSONArray(action).length() + " actions");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_THIS && data.getStringExtra(intent_actiontype) != null) {
            readTrigger(data);
        } else if (requestCode == REQUEST_THAT) {
            hpid = data.getStringExtra(intent_hpid);
            hproomid = data.getStringExtra(intent_hproomid);
            action = data.getStringExtra(intent_action);
        }
        showRule();
    }

    /** Sends the rule to the panel: setaction with the actiontype, formevent add or edit. */
    private void CallApiSaveAction() {
        Map<String, String> params = new HashMap<>();
        params.put("key", SessionManagement.getStringValue(this, "key", null));
        params.put("uid", SessionManagement.getStringValue(this, "uid", null));
        params.put("utypeid", SessionManagement.getStringValue(this, "utypeid", null));
        params.put("secretkey", SessionManagement.getStringValue(this, "User_SecretKey", null));
        params.put("action", "setaction");
        params.put("actiontype", actiontype);
        params.put("formevent", isEdit ? "edit" : "add");
        params.put("id", editID);
        params.put("hpid", hpid);
        params.put("hproomid", hproomid);
        params.put("actionlist", action);
        params.put("os", "a");
        if (actiontype.equals("2")) {
            params.put("moodname", moodname);
            params.put("moodimgid", moodimgid);
            params.put("moodtype", mtype);
        } else {
            params.put("schedularname", schedulename);
            params.put("sctype", scheduletype);
            params.put("pushnotify", String.valueOf(allowpushnotification));
            params.put("timerlist", timerdata);
        }
        logs.e(TAG, "save " + params.get("formevent") + " actiontype " + actiontype);

        VolleyUtils.makeVolleyRequest(getString(R.string.pb_saving_action), this, true, this,
                "https://api.example/service/setaction/index.php", params, 2, new VolleyResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            logs.e(TAG, "save response: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("status") == 1) {
                                Utility.showToast(getApplicationContext(), jsonObject.optString("message"));
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Utility.initErrorMessagePopupWindow(IFTTT_Add_Activity.this, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utility.initErrorMessagePopupWindow(IFTTT_Add_Activity.this, getString(R.string.network_error));
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
