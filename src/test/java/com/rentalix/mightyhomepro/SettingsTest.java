/*
 * Walks from the home screen's settings menu to General settings, then checks that the click-sound
 * switch and the connection priority are saved to SessionManagement. Priority defaults to 1, shown
 * as Auto; the rb_TCP choice saves 2, shown as Local, and rb_Outer saves 3. Only a panel is
 * started, because no board is used.
 */
package com.rentalix.mightyhomepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.rentalix.mightyhomepro.utility.SessionManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PanelStandIn;
import standin.Phone;

/** The menu's settings, click sound and connection priority (jobs H9, S1, S2). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsMenuLeadsToGeneralSettingsWhichSavesSoundAndPriority() throws Exception {
        PanelStandIn panel = PanelStandIn.start();
        Phone.boot();
        MainActivity_Tabs home = HomeTest.homeShowingPlans(Phone.signIn(panel));
        shadowOf(home).clickMenuItem(R.id.action_setting);
        SettingsActivity settings = Phone.next(home);
        ListView list = settings.findViewById(R.id.listSettings);
        // The first settings item opens General settings.
        shadowOf(list).performItemClick(0);
        General_settings general = Phone.next(settings);

        Switch sound = general.findViewById(R.id.switchSound);
        assertEquals(true, sound.isChecked());
        // The switch starts on, and one click stores false under SwitchSound.
        sound.performClick();
        assertFalse(SessionManagement.getBoolean(app, "SwitchSound", true));

        TextView priority = general.findViewById(R.id.txtConnectionType);
        assertEquals("Auto", priority.getText().toString());
        general.findViewById(R.id.cv_ConnectionType).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((RadioButton) popup.findViewById(R.id.rb_TCP)).setChecked(true);
        // Save stores the checked choice and updates the label.
        popup.findViewById(R.id.btnSave).performClick();
        assertEquals(2, SessionManagement.getIntValue(app, "ConnectionPriority", 1));
        assertEquals("Local", priority.getText().toString());

        general.findViewById(R.id.cv_ConnectionType).performClick();
        popup = ShadowDialog.getLatestDialog();
        // The reopened popup checks the choice saved before.
        assertEquals(true, ((RadioButton) popup.findViewById(R.id.rb_TCP)).isChecked());
        ((RadioButton) popup.findViewById(R.id.rb_Outer)).setChecked(true);
        popup.findViewById(R.id.btnSave).performClick();
        assertEquals(3, SessionManagement.getIntValue(app, "ConnectionPriority", 1));
    }
}
