/*
 * Covers sign-in, the home plans, opening a room and forced log-out, with a fresh PanelStandIn and
 * a booted phone for every test. Tests either sign in through Phone.signIn and wait in
 * homeShowingPlans for both plan tabs, or seed the session preferences directly and build an
 * activity with Robolectric to see where it sends the user. Assertions read the saved session
 * through SessionManagement and check the intents each screen starts.
 */
package com.rentalix.mightyhomepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.rentalix.mightyhomepro.utility.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.PanelStandIn;
import standin.Phone;

/** Sign-in, home plans, opening a room, forced log-out (jobs H1, H2, H8). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    PanelStandIn panel;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        panel = PanelStandIn.start();
        Phone.boot();
    }

    /**
     * Both plans are loaded once the tab layout holds exactly two tabs; ConfigTest reuses this
     * wait before going to Settings.
     */
    static MainActivity_Tabs homeShowingPlans(MainActivity_Tabs home) {
        Phone.waitFor("home plans", () -> ((TabLayout) home.findViewById(R.id.tabs)).getTabCount() == 2);
        return home;
    }

    @Test
    public void signInSavesTheSessionAndShowsThePlansWithTheirRooms() {
        MainActivity_Tabs home = homeShowingPlans(Phone.signIn(panel));
        assertEquals("k-5f2c91", SessionManagement.getStringValue(app, "key", null));
        assertEquals("S3CR3T-7731", SessionManagement.getStringValue(app, "User_SecretKey", null));
        assertTrue(SessionManagement.getBoolean(app, "isloging", false));
        // The screen text is the title line, then one line per plan listing its rooms in order.
        assertEquals("Mighty Home Pro | 2.4(12) MightyHome-Villa | conn_state_red\n[Villa] Living Room, Kitchen, Store\n[Office] Cabin, Lobby\n", Phone.screen(home));
        // the chained mood list is kept for the room screens
        Phone.waitFor("mood list", () -> SessionManagement.getStringValue(app, "ifttt_list_moodData_Session", null) != null);
        assertTrue(SessionManagement.getStringValue(app, "ifttt_list_moodData_Session", null).contains("Evening"));

        // the next start shows the cached plans before the panel answers
        MainActivity_Tabs again = Robolectric.buildActivity(MainActivity_Tabs.class).setup().get();
        // This second activity is checked at once with no wait, so its two tabs must come from
        // what sign-in cached.
        assertEquals(2, ((TabLayout) again.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void wrongPasswordShowsThePanelsMessageAndEmptyFieldsAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edtEmail)).setText("owner@mightyhome.example");
        // Only the email is filled in, so the empty-field message appears.
        login.findViewById(R.id.btnLogin).performClick();
        assertNotNull(Phone.dialog(login.getString(R.string.error_empty_login)));
        Phone.dialog(login.getString(R.string.error_empty_login)).dismiss();

        ((TextView) login.findViewById(R.id.edtPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        Phone.waitFor("panel answer", () -> Phone.dialog("Invalid email or password") != null);
        // A refused sign-in starts no activity and leaves isloging false.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SessionManagement.getBoolean(app, "isloging", false));
    }

    @Test
    public void aSignedInUserGoesStraightHome() {
        // With isloging already set, LoginActivity forwards to home and finishes straight away.
        SessionManagement.setBoolean(app, "isloging", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity_Tabs.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void tappingARoomOpensItWithThePlansRoomsAsTabs() {
        MainActivity_Tabs home = homeShowingPlans(Phone.signIn(panel));
        Phone.screen(home); // lays out both plans
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        // Waits until the villa's page is current before tapping a room on it.
        Phone.waitFor("villa rooms", () -> Phone.currentPage(home.findViewById(R.id.viewpager)) != null);
        Phone.tap(home.findViewById(R.id.viewpager), "Kitchen");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Kitchen is the villa's second room, so RoomID is 1; the plan's Wi-Fi SSIDs travel as a
        // string array.
        assertEquals("11", intent.getStringExtra("HomePlan_ID"));
        assertEquals(1, intent.getIntExtra("RoomID", -1));
        assertEquals(Arrays.asList("MightyHome-Villa"), Arrays.asList(intent.getStringArrayExtra("HomePlan_WIFISSID")));

        Rooms_Activity_final room = Phone.open(intent);
        assertEquals("Kitchen", room.getSupportActionBar().getTitle());
        GridView tabs = room.findViewById(R.id.gridRoomTabs);
        assertEquals(Arrays.asList("Living Room", "Kitchen", "Store"), Phone.texts(tabs, R.id.tv_tab));
        // The room screen marks the tapped room's entry as selected, and no other.
        assertTrue(room.list_Roomdetails.get(1).isRoomSelected());
        assertFalse(room.list_Roomdetails.get(0).isRoomSelected());
    }

    @Test
    public void anExpiredSessionLogsOutToTheLoginScreen() {
        SessionManagement.setBoolean(app, "isloging", true);
        // The panel rejects this key, which makes home log the user out.
        SessionManagement.savePreferences(app, "key", "revoked");
        Activity home = Robolectric.buildActivity(MainActivity_Tabs.class).setup().get();
        Intent intent = Phone.next(home).getIntent();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The default here is true, so the test passes only if isloging is actually stored as
        // false.
        assertFalse(SessionManagement.getBoolean(app, "isloging", true));
        assertNull(SessionManagement.getStringValue(app, "key", null));
        assertTrue(home.isFinishing());
    }
}
