/*
 * Edits two preferences stored through SessionManagement. The sound switch is saved as boolean
 * "SwitchSound" on every toggle, defaulting to true. "ConnectionPriority" is saved as an int: 1
 * for Auto, 2 for Local, 3 for Remote, defaulting to 1. Tapping the connection card opens a dialog
 * with the current choice preselected. Save maps the checked button's label back to a number by
 * comparing it with string resources, stores it, and updates the summary text.
 */
package com.rentalix.mightyhomepro;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.rentalix.mightyhomepro.utility.SessionManagement;

import java.util.Objects;

public class General_settings extends AppCompatActivity {
    TextView txtConnectionType;
    CardView cvConnectionType;
    Switch aSwitchSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        actionBarsubtitleSetup(utils.getAppversionNameforTitlebar(this));

        cvConnectionType = findViewById(R.id.cv_ConnectionType);
        txtConnectionType = findViewById(R.id.txtConnectionType);
        // Must run after txtConnectionType is found, because the method writes to that view.
        updateConnectionTypeText();

        aSwitchSound = findViewById(R.id.switchSound);
        // With no saved value the switch starts on, which matches the default true used for
        // "SwitchSound".
        aSwitchSound.setChecked(SessionManagement.getBoolean(General_settings.this, "SwitchSound", true));
        aSwitchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionManagement.setBoolean(General_settings.this, "SwitchSound", isChecked);
            }
        });

        cvConnectionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read again on each tap, so the dialog reflects the most recent
                // Save.
                int connection_priority = SessionManagement.getIntValue(General_settings.this, "ConnectionPriority", 1);


                popup_ConnectionType(connection_priority);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                General_settings.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void popup_ConnectionType(int connection_priority) {

        final Dialog dialog_connectionType = new Dialog(General_settings.this);
        dialog_connectionType.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_connectionType.setContentView(R.layout.popup_connection_type_setting);

        Button btnCancel = dialog_connectionType.findViewById(R.id.btnCancel);
        Button btnSave =  dialog_connectionType.findViewById(R.id.btnSave);
        RadioGroup radioGroupConnectionType = dialog_connectionType.findViewById(R.id.radioGroup);


        RadioButton rbAuto = dialog_connectionType.findViewById(R.id.rb_Auto);
        RadioButton rbTcp = dialog_connectionType.findViewById(R.id.rb_TCP);
        RadioButton rbOuter =  dialog_connectionType.findViewById(R.id.rb_Outer);

        // A stored value outside 1 to 3 leaves all three buttons unchecked.
        if(connection_priority == 1){
            rbAuto.setChecked(true);
        }
        else if(connection_priority == 2){
            rbTcp.setChecked(true);
        }
        else if(connection_priority == 3){
            rbOuter.setChecked(true);
        }



        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_connectionType.dismiss();
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int selectedId = radioGroupConnectionType.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                RadioButton radioButton = radioGroupConnectionType.findViewById(selectedId);
                String connection_type = radioButton.getText().toString();

                // The match is on the button's displayed text, not its id. A button saves 1, 2 or
                // 3 only if its label equals connection_Auto, connection_Local or
                // connection_Remote. For example, a checked label equal to connection_Local stores
                // 2.
                if(connection_type.equals(General_settings.this.getString(R.string.connection_Auto))){
                    SessionManagement.setIntValue(General_settings.this,"ConnectionPriority",1);
                }
                else if(connection_type.equals(General_settings.this.getString(R.string.connection_Local))){
                    SessionManagement.setIntValue(General_settings.this,"ConnectionPriority",2);
                }
                else if(connection_type.equals(General_settings.this.getString(R.string.connection_Remote))){
                    SessionManagement.setIntValue(General_settings.this,"ConnectionPriority",3);
                }

                // The label is shown even when it matched none of the three strings and nothing
                // was saved.
                txtConnectionType.setText(connection_type);
                dialog_connectionType.dismiss();
            }
        });

        // The close icon only dismisses the dialog, the same as Cancel, and saves nothing.
        ImageView imgClose = dialog_connectionType.findViewById(R.id.iv_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_connectionType.dismiss();
            }
        });

        dialog_connectionType.show();

    }
    /**
     * A stored value outside 1 to 3 leaves the text as set in the layout.
     */
    public void updateConnectionTypeText(){
        int connection_priority = SessionManagement.getIntValue(General_settings.this,"ConnectionPriority",1);
        if(connection_priority == 1) {
            txtConnectionType.setText(getString(R.string.connection_Auto));
        }
        else if(connection_priority == 2) {
            txtConnectionType.setText(getString(R.string.connection_Local));
        }
        else if(connection_priority == 3) {
            txtConnectionType.setText(getString(R.string.connection_Remote));
        }
    }
    /**
     * A missing action bar makes requireNonNull throw, and that exception is printed instead of
     * stopping the screen.
     */
    private void actionBarsubtitleSetup(String subtitle){
        try{
            Objects.requireNonNull(getSupportActionBar()).setSubtitle(subtitle);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
