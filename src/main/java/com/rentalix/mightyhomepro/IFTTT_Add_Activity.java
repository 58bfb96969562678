package com.rentalix.mightyhomepro;

import androidx.appcompat.app.AppCompatActivity;

/** Adds or edits a mood, schedule or link; the lists and the This/That screens pass the rule with these keys. */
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
}
