/*
 * Collects the "if this" trigger for a rule and returns it to the caller as result extras. The
 * trigger can be a mood, a timed schedule or a named link, and a spinner picks which one. The
 * spinner listener shows one included panel and sets the ActionType and ScheduleType codes. The
 * Done button reads those codes, checks the visible panel's inputs, and puts them into the result
 * intent with RESULT_OK. Mood icons are loaded from a JSON list in session storage. Timed entries
 * are built from a time picker and a multi-select day spinner, then listed in a RecyclerView. When
 * the launching intent carries an action type, onCreate fills in the matching panel from the other
 * extras.
 */
package com.rentalix.mightyhomepro;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Adapter.IFTTT_Schedule_timer_data_Adapter;
import com.rentalix.mightyhomepro.Adapter.Mood_Icon_Adapter;
import com.rentalix.mightyhomepro.Entity.IFTTT_Schedule_timer_entity;
import com.rentalix.mightyhomepro.Entity.MoodIcon;
import com.rentalix.mightyhomepro.Entity.WeekDays_entity;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.SpinnerMultiSelection;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.logs;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Every piece of state lives in fields of the activity, and the anonymous listeners created in
 * onCreate read those fields when they fire. A field that is reassigned later, such as the
 * schedule list and its adapter during prefill, is therefore seen by the handlers.
 */
public class IFTTT_This_Activity extends AppCompatActivity {

    Button btn_done_this;

    //if this selection
    View include_mood, include_schedule, include_geofence, include_generatelink;
    Spinner spinner_if_this_selection;

    /**
     * The spinner position indexes this array: 0 clears the trigger, 1 is mood, 2 is a timed
     * schedule and 3 is a link. The selection listener and the prefill code use the same
     * positions.
     */
    String[] If_Selection = {"Select", "Mood", "Schedule", "Create a Link"};

    //mood
    EditText editTextMoodName;
    GridView gridViewMoodIcon;
    RadioGroup radioGroup_moodType;

    //schedule
    EditText editTextScheduleName;
    CheckBox chkAllowNotificationTimebased;
    /**
     * Holds the picked time as 12-hour text such as "07:05 PM". An empty value means no time has
     * been chosen yet, and the add button checks for that.
     */
    TextView txtScheduleTime;
    Button btn_add_schedule_time_data;
    SpinnerMultiSelection mSpinner_Schedule_days;
    RecyclerView recyleview_schedule_timer;
    IFTTT_Schedule_timer_data_Adapter adapter_Schedule_time;

    ArrayList<WeekDays_entity> list_WeekDays = new ArrayList<>();
    /**
     * Timer entries gathered for the schedule trigger, one per chosen day and time. The Done
     * button serialises this list to JSON as the timer data extra.
     */
    ArrayList<IFTTT_Schedule_timer_entity> list_schedule_time = new ArrayList<>();

    //link based schedule
    CheckBox chkAllowNotificationLinkBased;
    EditText editTextLinkName;

    //mood icon
    public ArrayList<MoodIcon> list_MoodIcon;
    Mood_Icon_Adapter mood_icon_adapter;
    Gson gson = new Gson();
    private static final String TAG = "IFTTT_This_Activity";

    /**
     * Trigger code sent back to the caller: "2" for mood and "1" for both schedule and link. It is
     * null when "Select" is chosen or when the launching intent has no action type.
     */
    String ActionType = "";
    /**
     * Sub-code that tells the two "1" triggers apart: "1" for a timed schedule and "3" for a link.
     * It is set only by spinner positions 2 and 3, so it has a value whenever ActionType is "1".
     */
    String ScheduleType;

    //Extras
    boolean isEdit;

    /**
     * The time text is kept in the 12-hour format and the picker's output is read with the 24-hour
     * format. Both use the default locale, so the AM/PM marker follows the device language.
     */
    SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifttt_this_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("If This Selection");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        btn_done_this = findViewById(R.id.btn_done_this);

        //if this selection
        include_mood = findViewById(R.id.include_mood);
        include_schedule = findViewById(R.id.include_schedule);
        include_geofence = findViewById(R.id.include_geofence);
        include_generatelink = findViewById(R.id.include_generatelink);
        spinner_if_this_selection = findViewById(R.id.spinner_if_this_selection);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, If_Selection);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_if_this_selection.setAdapter(dataAdapter);
        spinner_if_this_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each branch shows one panel and hides the rest, and sets the codes the Done
                // handler relies on. This listener also fires when onCreate calls setSelection
                // during prefill, which is how ScheduleType gets its value in edit mode.
                if (position == 0) {
                    ActionType = null;
                    include_mood.setVisibility(View.GONE);
                    include_schedule.setVisibility(View.GONE);
                    include_geofence.setVisibility(View.GONE);
                    include_generatelink.setVisibility(View.GONE);
                } else if (position == 1) {
                    ActionType = "2";
                    include_mood.setVisibility(View.VISIBLE);
                    include_schedule.setVisibility(View.GONE);
                    include_geofence.setVisibility(View.GONE);
                    include_generatelink.setVisibility(View.GONE);
                } else if (position == 2) {
                    ActionType = "1";
                    ScheduleType = "1";
                    include_mood.setVisibility(View.GONE);
                    include_schedule.setVisibility(View.VISIBLE);
                    include_geofence.setVisibility(View.GONE);
                    include_generatelink.setVisibility(View.GONE);
                } else if (position == 3) {
                    ActionType = "1";
                    ScheduleType = "3";
                    include_mood.setVisibility(View.GONE);
                    include_schedule.setVisibility(View.GONE);
                    include_geofence.setVisibility(View.GONE);
                    include_generatelink.setVisibility(View.VISIBLE);
                } else if (position == 4) {
                    ActionType = "3";
                    include_mood.setVisibility(View.GONE);
                    include_schedule.setVisibility(View.GONE);
                    include_geofence.setVisibility(View.VISIBLE);
                    include_generatelink.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //button done
        btn_done_this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent returnIntent = new Intent();

                // With no trigger chosen, the handler goes to the final else branch and returns
                // RESULT_OK with no extras. Within each trigger, a failed check shows a toast and
                // returns early, so the screen stays open.
                if (ActionType != null) {
                    if (ActionType.equals("2")) {
                        String mType;

                        // getCheckedRadioButtonId returns -1 when nothing is checked. The null
                        // checks below send that case to the "select mood type" toast.
                        int selectedId = radioGroup_moodType.getCheckedRadioButtonId();
                        RadioButton rb_selected = radioGroup_moodType.findViewById(selectedId);
                        // The mood type code comes from comparing the checked button's text with
                        // string resources: the Normal text gives "1" and the Multimedia text
                        // gives "2".
                        if (rb_selected != null && rb_selected.getText().toString().equals(getString(R.string.moodType_Normal))) {
                            mType = "1";
                        } else if (rb_selected != null && rb_selected.getText().toString().equals(getString(R.string.moodType_Multimedia))) {
                            mType = "2";
                        } else {
                            Utility.showToast(getApplicationContext(), "Please select mood type");
                            return;
                        }

                        if (editTextMoodName.getText().toString().length() <= 0) {
                            editTextMoodName.setError("Please enter mood name");
                            Utility.showToast(getApplicationContext(), "Please enter mood name");
                        } else {

                            //retrieve selected mood icon image id
                            String moodicon = "";
                            boolean moodIconSelected = false;
                            // Only the first icon marked as selected is used. The grid click
                            // handler keeps at most one marked, and prefill marks only one.
                            for (int i = 0; i < list_MoodIcon.size(); i++) {
                                if (list_MoodIcon.get(i).isIconSelected()) {
                                    moodicon = list_MoodIcon.get(i).getImgid();
                                    moodIconSelected = true;
                                    break;
                                }
                            }

                            if (!moodIconSelected) {
                                Utility.showToast(getApplicationContext(), "Please select mood icon");
                            } else {
                                returnIntent.putExtra(IFTTT_Add_Activity.intent_actiontype, ActionType);
                                returnIntent.putExtra(IFTTT_Add_Activity.intent_moodname, editTextMoodName.getText().toString());
                                returnIntent.putExtra(IFTTT_Add_Activity.intent_moodimgid, moodicon);
                                returnIntent.putExtra(IFTTT_Add_Activity.intent_mtype, mType);

                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        }
                    } else if(ActionType.equals("1")){

                        // Reads the ScheduleType field set by the spinner listener, not the local
                        // scheduleType used during prefill.
                        if (ScheduleType.equals("1")) {
                            String ifScheduleName = editTextScheduleName.getText().toString();
                            // Serialises the whole list even when the name check below fails. The
                            // JSON is only placed in the intent after both checks pass.
                            String scheduleDays = gson.toJson(list_schedule_time);

                            if (ifScheduleName.length() <= 0) {
                                editTextScheduleName.setError("Please enter schedule name");
                                Utility.showToast(getApplicationContext(), "Please enter schedule name");
                            } else {
                                if (list_schedule_time.size() <= 0) {
                                    Utility.showToast(getApplicationContext(), "Please set schedule time");
                                } else {
                                    returnIntent.putExtra(IFTTT_Add_Activity.intent_actiontype, ActionType);
                                    returnIntent.putExtra(IFTTT_Add_Activity.intent_scheduletype, ScheduleType);
                                    returnIntent.putExtra(IFTTT_Add_Activity.intent_schedulename, ifScheduleName);
                                    returnIntent.putExtra(IFTTT_Add_Activity.intent_timerdata, scheduleDays);
                                    // The checkbox is sent as an int, 1 or 0. Prefill reads it
                                    // back with getIntExtra and a default of 0, then treats only 1
                                    // as checked.
                                    returnIntent.putExtra(IFTTT_Add_Activity.intent_allowpushnotification, chkAllowNotificationTimebased.isChecked() ? 1 : 0);

                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                }
                            }
                        } else if (ScheduleType.equals("3")) {
                            String linkBasedName = editTextLinkName.getText().toString();

                            if (linkBasedName.length() <= 0) {
                                editTextLinkName.setError("Please enter link name");
                                Utility.showToast(getApplicationContext(), "Please enter link name");
                            } else {
                                returnIntent.putExtra(IFTTT_Add_Activity.intent_actiontype, ActionType);
                                returnIntent.putExtra(IFTTT_Add_Activity.intent_scheduletype, ScheduleType);
                                returnIntent.putExtra(IFTTT_Add_Activity.intent_schedulename, linkBasedName);
                                returnIntent.putExtra(IFTTT_Add_Activity.intent_allowpushnotification, chkAllowNotificationLinkBased.isChecked() ? 1 : 0);

                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        }
                    }
                } else {
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }

            }
        });

        //mood icon
        String session_moodicon = SessionManagement.getStringValue(this, "list_moodIcon_Session", null);
        list_MoodIcon = new ArrayList<MoodIcon>();
        Type moodIconListType = new TypeToken<ArrayList<MoodIcon>>() {
        }.getType();
        list_MoodIcon = gson.fromJson(session_moodicon, moodIconListType);

        editTextMoodName = include_mood.findViewById(R.id.editTextMoodName);
        gridViewMoodIcon = include_mood.findViewById(R.id.gridViewMoodIcon);
        radioGroup_moodType = include_mood.findViewById(R.id.radioGroup_moodType);

        mood_icon_adapter = new Mood_Icon_Adapter(list_MoodIcon, getApplicationContext());
        gridViewMoodIcon.setAdapter(mood_icon_adapter);
        gridViewMoodIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks only the tapped icon and clears every other one, so at most one icon is
                // selected. The adapter is then told to redraw the grid.
                for (int j = 0; j < list_MoodIcon.size(); j++) {
                    if (j == i)
                        list_MoodIcon.get(j).setIconSelected(true);
                    else
                        list_MoodIcon.get(j).setIconSelected(false);
                }
                mood_icon_adapter.notifyDataSetChanged();
            }
        });

        //schedule
        editTextScheduleName = include_schedule.findViewById(R.id.editTextScheduleName);
        chkAllowNotificationTimebased = include_schedule.findViewById(R.id.chkAllowNotificationTimebased);
        txtScheduleTime = include_schedule.findViewById(R.id.txtScheduleTime);
        btn_add_schedule_time_data = include_schedule.findViewById(R.id.btn_add_schedule_time_data);
        mSpinner_Schedule_days = include_schedule.findViewById(R.id.mSpinner_Schedule_days);

        // The day ids run from "1" for Sunday to "7" for Saturday, in that order. Each timer entry
        // stores both the id and the name.
        list_WeekDays.add(new WeekDays_entity("1", "Sunday"));
        list_WeekDays.add(new WeekDays_entity("2", "Monday"));
        list_WeekDays.add(new WeekDays_entity("3", "Tuesday"));
        list_WeekDays.add(new WeekDays_entity("4", "Wednesday"));
        list_WeekDays.add(new WeekDays_entity("5", "Thursday"));
        list_WeekDays.add(new WeekDays_entity("6", "Friday"));
        list_WeekDays.add(new WeekDays_entity("7", "Saturday"));

        mSpinner_Schedule_days.setItems(list_WeekDays);

        // Looked up on the activity's own layout rather than inside include_schedule, unlike the
        // other schedule views.
        recyleview_schedule_timer = findViewById(R.id.recyleview_schedule_timer);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyleview_schedule_timer.setLayoutManager(linearLayoutManager);
        adapter_Schedule_time = new IFTTT_Schedule_timer_data_Adapter(list_schedule_time, this);
        recyleview_schedule_timer.setAdapter(adapter_Schedule_time);


        txtScheduleTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_time_picker();
            }
        });

        btn_add_schedule_time_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds one timer entry per selected day, all with the same time. For example,
                // Monday and Friday at "07:05 PM" produce two entries. If no days are selected,
                // the loop adds nothing and shows no message.
                if (txtScheduleTime.getText().toString().length() <= 0) {
                    Utility.showToast(IFTTT_This_Activity.this, "Please select a time");
                } else {
                    ArrayList<WeekDays_entity> selectedDays = mSpinner_Schedule_days.getSelectedItems();
                    for (int i = 0; i < selectedDays.size(); i++) {
                        IFTTT_Schedule_timer_entity schedule_timer_entity = new IFTTT_Schedule_timer_entity();
                        schedule_timer_entity.setDayid(selectedDays.get(i).getId());
                        schedule_timer_entity.setDayname(selectedDays.get(i).getName());
                        schedule_timer_entity.setTime(txtScheduleTime.getText().toString());

                        // contains uses the entity's equals method, so whether a repeated day and
                        // time is skipped depends on how that class defines equality. Each added
                        // entry is reported to the adapter at the last index.
                        if (!list_schedule_time.contains(schedule_timer_entity)) {
                            list_schedule_time.add(schedule_timer_entity);
                            adapter_Schedule_time.notifyItemInserted(list_schedule_time.size() - 1);
                        }
                    }
                }
            }
        });


        //link based schedule
        editTextLinkName = include_generatelink.findViewById(R.id.editTextLinkName);
        chkAllowNotificationLinkBased = include_generatelink.findViewById(R.id.chkAllowNotificationLinkBased);


        //Intent Extras
        Intent intent = getIntent();
        // A non-null action type in the launching intent switches the screen into prefill, and the
        // same extra keys that Done writes are read back here.
        ActionType = intent.getStringExtra(IFTTT_Add_Activity.intent_actiontype);
        isEdit = intent.getBooleanExtra(IFTTT_Add_Activity.intent_isEdit, false);
        // When editing, the spinner is locked, so only the values of the existing trigger can
        // change, not its kind.
        spinner_if_this_selection.setEnabled(!isEdit);
        //prefill for edit
        if (ActionType != null) {
            if (ActionType.equals("2")) {
                spinner_if_this_selection.setSelection(1);
                String moodname = intent.getStringExtra(IFTTT_Add_Activity.intent_moodname);
                String moodimgid = intent.getStringExtra(IFTTT_Add_Activity.intent_moodimgid);
                String moodType = intent.getStringExtra(IFTTT_Add_Activity.intent_mtype);

                editTextMoodName.setText(moodname);

                // Selects the first icon whose image id matches the saved one. If none matches, no
                // icon is marked and Done asks for an icon again.
                for (int i = 0; i < list_MoodIcon.size(); i++) {
                    if (list_MoodIcon.get(i).getImgid().equals(moodimgid)) {
                        list_MoodIcon.get(i).setIconSelected(true);
                        break;
                    }
                }

                // Code "1" checks the radio group's first child and "2" checks its second. This
                // matches the codes the Done handler derives from the button texts.
                if (moodType.equals("1")) {
                    ((RadioButton) radioGroup_moodType.getChildAt(0)).setChecked(true);
                } else if (moodType.equals("2")) {
                    ((RadioButton) radioGroup_moodType.getChildAt(1)).setChecked(true);
                }
            } else if (ActionType.equals("1")) {
                String scheduleName = intent.getStringExtra(IFTTT_Add_Activity.intent_schedulename);
                String scheduleType = intent.getStringExtra(IFTTT_Add_Activity.intent_scheduletype);
                int allowPushNotification = intent.getIntExtra(IFTTT_Add_Activity.intent_allowpushnotification, 0);

                if (scheduleType.equals("1")) {
                    spinner_if_this_selection.setSelection(2);
                    String timerData = intent.getStringExtra(IFTTT_Add_Activity.intent_timerdata);

                    editTextScheduleName.setText(scheduleName);
                    chkAllowNotificationTimebased.setChecked(allowPushNotification == 1);
                    Type type = new TypeToken<ArrayList<IFTTT_Schedule_timer_entity>>() {
                    }.getType();
                    // The list is replaced with the one decoded from the timer JSON, so a new
                    // adapter is set on the RecyclerView. The add button and Done handler read the
                    // fields when clicked, so they use this new list.
                    list_schedule_time = gson.fromJson(timerData, type);
                    adapter_Schedule_time = new IFTTT_Schedule_timer_data_Adapter(list_schedule_time, this);
                    recyleview_schedule_timer.setAdapter(adapter_Schedule_time);
                } else if (scheduleType.equals("3")) {
                    spinner_if_this_selection.setSelection(3);
                    editTextLinkName.setText(scheduleName);
                    chkAllowNotificationLinkBased.setChecked(allowPushNotification == 1);
                }
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through exit_dialog, the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                exit_dialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        exit_dialog();
    }

    /**
     * Opens a time picker that starts at the time already shown. If the text is empty or does not
     * parse, it starts at the current time instead. For example, "07:30 PM" parses to 19:30, so
     * the dialog opens at hour 19, minute 30.
     */
    public void show_time_picker() {
        //get current time

        Calendar _mcurrentTime = Calendar.getInstance();

        // Only the hour and minute of the parsed date are used below. A ParseException is logged
        // and leaves the calendar at the current time.
        try {//try to set time for existing time
            _mcurrentTime.setTime(_12HourSDF.parse(txtScheduleTime.getText().toString()));

        } catch (ParseException e) {
            e.printStackTrace();

        }
        int hour = _mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = _mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(IFTTT_This_Activity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker,
                                          int selectedHour, int selectedMinute) {

                        // The picker returns an hour from 0 to 23, and the minute is not
                        // zero-padded. For example, 19 and 5 give "19:5", which the 24-hour format
                        // parses and the 12-hour format writes as "07:05 PM".
                        String time = selectedHour + ":" + selectedMinute;
                        Date date = null;
                        try {//24hr time to 12hr format time conversion
                            date = _24HourSDF.parse(time);
                            txtScheduleTime.setText(_12HourSDF.format(date));
                            System.out.println(_12HourSDF.format(date));

                            logs.d("Selected Time", time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }, hour, minute, false);//No 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    /**
     * Closes the screen without calling setResult, so the caller gets the default cancelled result
     * and none of the entered values.
     */
    public void exit_dialog() {
        finish();
    }
}
