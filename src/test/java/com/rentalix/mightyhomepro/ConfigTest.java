/*
 * Drives the device-configuration screens end to end under Robolectric, against a PanelStandIn for
 * the portal and a BoardStandIn that answers for every scanned board. The phone is booted and
 * joined to the home Wi-Fi before each test. Most tests reach ConfigTabsActivity through synced,
 * which saves the sync popup and waits for it to close. scanned then opens the Device Scan tab and
 * blocks until each board's row is complete and the scan's progress dialog has closed. Tests
 * change a board's stat JSON or the cached firmware file between steps, then check both the rows
 * on screen and what the panel or the boards stored.
 */
package com.rentalix.mightyhomepro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalix.mightyhomepro.utility.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import standin.BoardStandIn;
import standin.PanelStandIn;
import standin.Phone;

/** Device configuration: portal sync, firmware cache, LAN scan, portal registration, Wi-Fi setup, OTA (jobs C1-C10). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h6000dp") // a screen tall enough to show every scanned board at once
public class ConfigTest {
    PanelStandIn panel;
    BoardStandIn boards;
    /**
     * Used for SessionManagement reads of the preferences the app saves during the flows.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        panel = PanelStandIn.start();
        // BoardStandIn.start takes the panel, so it has to be started after it.
        boards = BoardStandIn.start(panel);
        Phone.boot();
        // Joins the home network with this address; a test can call Phone.wifi again to move the
        // phone onto a board's own access point.
        Phone.wifi(Phone.HOME_WIFI, "127.0.2.1");
    }

    /** Signs in, opens Settings -> Device configuration; the sync popup shows. */
    ConfigTabsActivity openDeviceConfiguration() {
        // Reuses HomeTest's wait for both plan tabs, so the settings menu is clicked only after
        // home has loaded.
        MainActivity_Tabs home = HomeTest.homeShowingPlans(Phone.signIn(panel));
        shadowOf(home).clickMenuItem(R.id.action_setting);
        SettingsActivity settings = Phone.next(home);
        // Finds the entry by its position in the settings_screens array rather than by a fixed
        // index, so reordering that array keeps the click on the right entry; indexOf gives -1 if
        // the title is missing.
        int item = Arrays.asList(settings.getResources().getStringArray(R.array.settings_screens)).indexOf(settings.getString(R.string.title_device_config));
        shadowOf((ListView) settings.findViewById(R.id.listSettings)).performItemClick(item);
        return Phone.next(settings);
    }

    ConfigTabsActivity synced() {
        ConfigTabsActivity config = openDeviceConfiguration();
        // The local captures this dialog instance, so the wait below keeps checking the same popup
        // that was tapped.
        Dialog sync = config.dialog_portal_sync;
        Phone.tap(sync.getWindow().getDecorView(), "Save");
        // The sync's only completion signal used here is the popup closing; the firmware download
        // goes on afterwards, and tests that need it wait for it separately.
        Phone.waitFor("the portal sync", () -> !sync.isShowing());
        return config;
    }

    /** Opens the Device Scan tab (or lets a rescan run) and waits for every board's row and the scan's end. */
    ListView scanned(ConfigTabsActivity config, Runnable start) {
        // Usually this selects the scan tab. Callers that expect the app to scan again by itself
        // pass an empty Runnable, or one that advances the clock.
        start.run();
        ListView list = config.findViewById(R.id.listview_SmartUpdateDevice);
        // A row counts as complete when its HTTP status reads "All data received" and its version
        // text neither starts with "Getting" nor ends in "N/A". The count must equal
        // BoardStandIn's board count, so nine boards need nine finished rows.
        Phone.waitFor("every board's row", () -> Phone.texts(list, R.id.txthttpStatus).stream().filter(t -> t.equals("All data received")).count() == boards.boards.size()
                && Phone.texts(list, R.id.txtSWVStatus).stream().noneMatch(t -> t.startsWith("Getting") || t.endsWith("N/A")));
        // The newest dialog at this point is taken to be the scan's progress dialog; the assertion
        // fails if some other dialog was shown after it.
        Dialog scanning = ShadowDialog.getLatestDialog();
        assertTrue(scanning instanceof ProgressDialog);
        // The progress dialog can outlast the row data, so this wait gets a 20 s limit.
        Phone.waitFor("the scan's end", Duration.ofSeconds(20), () -> !scanning.isShowing());
        return list;
    }

    ListView scanned(ConfigTabsActivity config) {
        // Tab index 1 is the Device Scan tab.
        return scanned(config, () -> ((TabLayout) config.findViewById(R.id.tabs)).getTabAt(1).select());
    }

    /**
     * Searches only the rows the ListView has laid out as children. It throws with the hostname
     * when none matches, so a missing board fails with its name.
     */
    static View row(ListView list, String hostname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Phone.texts(list.getChildAt(i), R.id.txtHostname).contains(hostname)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + hostname);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE, so both INVISIBLE and GONE count as not shown.
     */
    static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void syncSavesThePortalsDeviceNamesAndCachesTheNewestFirmwareOnly() throws Exception {
        ConfigTabsActivity config = openDeviceConfiguration();
        // Plants an older firmware in the cache before the sync, so the test can show the download
        // replaces it.
        File old = new File(config.getCacheDir(), "Firmware/1.0.3.bin");
        Files.write(old.toPath(), new byte[]{1});
        Dialog sync = config.dialog_portal_sync;
        Phone.tap(sync.getWindow().getDecorView(), "Save");
        Phone.waitFor("the portal sync", () -> !sync.isShowing());
        // Preference keys join a field prefix, the board's MAC and its chip id, e.g.
        // "ConfigDeviceName" + "84:F3:EB:11:00:01" + "A10001".
        assertEquals("Living room board", SessionManagement.getStringValue(app, "ConfigDeviceName84:F3:EB:11:00:01A10001", null));
        assertEquals("Kitchen", SessionManagement.getStringValue(app, "ConfigDeviceLocation84:F3:EB:11:00:02A10002", null));
        assertEquals("Lights and fan", SessionManagement.getStringValue(app, "ConfigDeviceDesc84:F3:EB:11:00:01A10001", null));

        File newest = new File(config.getCacheDir(), "Firmware/1.0.4.bin");
        // The file can exist before the download finishes, so the wait also needs the downloading
        // bar to be GONE before the bytes are compared.
        Phone.waitFor("the firmware download", () -> newest.exists()
                && config.findViewById(R.id.ll_downloading).getVisibility() == View.GONE);
        assertArrayEquals(panel.firmwareFile("/firmware/mh-switchboard-1.0.4.bin"), Files.readAllBytes(newest.toPath()));
        assertFalse(old.exists());
        // After the download the Firmware directory holds exactly one file, the newest.
        assertEquals(Arrays.asList("1.0.4.bin"), Arrays.asList(newest.getParentFile().list()));
    }

    @Test
    public void aFirmwareServedWithoutALengthIsKept() throws Exception {
        // The panel serves the firmware without a content length; the cached file must still match
        // byte for byte.
        panel.chunked = true;
        ConfigTabsActivity config = synced();
        File newest = new File(config.getCacheDir(), "Firmware/1.0.4.bin");
        Phone.waitFor("the firmware download", () -> newest.exists()
                && config.findViewById(R.id.ll_downloading).getVisibility() == View.GONE);
        assertArrayEquals(panel.firmwareFile("/firmware/mh-switchboard-1.0.4.bin"), Files.readAllBytes(newest.toPath()));
    }

    @Test
    public void scanListsEachBoardWithItsPortalStateVersionAndSignalThenClears() {
        ConfigTabsActivity config = synced();
        ListView list = scanned(config);
        View tab = config.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("Available Devices: 9"), Phone.texts(tab, R.id.txtAvailableDevices));
        assertEquals(Arrays.asList("MH-A10001", "MH-A10002", "MH-A10003", "MH-A10004", "MH-A10005", "MH-A10006", "MH-A10007",
                "MH-A10008", "MH-A10009"), Phone.texts(list, R.id.txtHostname));
        // Three kinds of row: A10001 is registered with data matching the portal, A10002 is
        // registered but differs, and A10003 is not registered.
        View same = row(list, "MH-A10001"), differs = row(list, "MH-A10002"), unknown = row(list, "MH-A10003");
        assertEquals("127.0.1.13:5050", text(unknown, R.id.txtIPPORT));
        // VFT "1": the version comes over TCP; VFT "0": it is the firmware's
        assertEquals("S/W Version: SB-2.1.0", text(same, R.id.txtSWVStatus));
        assertEquals("S/W Version: 1.0.4", text(differs, R.id.txtSWVStatus));
        assertEquals("S/W Version: SB-2.0.7", text(unknown, R.id.txtSWVStatus));
        // The label puts the dBm reading into a band: -48 High, -55 Medium, -63 Low, -72 Poor.
        // Later, -45 reads High.
        assertEquals(Arrays.asList("High [-48 dBm]", "Low [-63 dBm]", "Poor [-72 dBm]", "Medium [-55 dBm]"), Arrays.asList(text(same, R.id.txtRSSI),
                text(differs, R.id.txtRSSI), text(unknown, R.id.txtRSSI), text(row(list, "MH-A10009"), R.id.txtRSSI)));
        assertEquals(Arrays.asList("Living room board", "Kitchen board", "n/a"), Arrays.asList(text(same, R.id.txtDeviceName),
                text(differs, R.id.txtDeviceName), text(unknown, R.id.txtDeviceName)));

        assertTrue(shows(same, R.id.txtRegisteredStatus) && !shows(same, R.id.txtDataMismatch));
        // A registered board whose data matches is ticked and locked, so it cannot be added again;
        // a board with mismatching data stays selectable.
        assertTrue(((CheckBox) same.findViewById(R.id.chkDeviceSelection)).isChecked());
        assertFalse(same.findViewById(R.id.chkDeviceSelection).isEnabled());
        assertTrue(shows(differs, R.id.txtRegisteredStatus) && shows(differs, R.id.txtDataMismatch));
        assertTrue(differs.findViewById(R.id.chkDeviceSelection).isEnabled());
        assertFalse(shows(unknown, R.id.txtRegisteredStatus));
        // 1.0.4 is the newest firmware; 1.0.3 is one it supersedes
        assertTrue(shows(same, R.id.imagesFirmwareversionStatus));
        assertEquals("Firmware Version: 1.0.3 Update", text(unknown, R.id.txtFirmwareVersion));

        // the board moved closer to the router: tapping the signal reads it again
        BoardStandIn.Board board = boards.boards.get("127.0.1.13");
        // The stat is changed while holding the board's monitor, so the write does not interleave
        // with other code synchronized on that board.
        synchronized (board) {
            board.stat.addProperty("RSSI", -45);
        }
        // The tap finds the label by its current text. The wait looks the row up again, since the
        // list may rebind its views.
        Phone.tap(unknown, "Poor [-72 dBm]");
        Phone.waitFor("the new signal", () -> text(row(list, "MH-A10003"), R.id.txtRSSI).equals("High [-45 dBm]"));

        shadowOf(config).clickMenuItem(R.id.action_clear);
        // Clearing empties both the list and the device count.
        Phone.waitFor("the cleared list", () -> list.getChildCount() == 0);
        assertEquals(Arrays.asList("Available Devices: 0"), Phone.texts(tab, R.id.txtAvailableDevices));
    }

    @Test
    public void addingTickedBoardsRegistersThoseOfTheHomePlansAndSaysWhichTheyRefused() {
        ConfigTabsActivity config = synced();
        ListView list = scanned(config);
        // Ticks a mismatching board, an unregistered one, and A10009, which the portal refuses
        // because it is not in the home plans.
        for (String hostname : new String[]{"MH-A10002", "MH-A10003", "MH-A10009"}) {
            View box = row(list, hostname).findViewById(R.id.chkDeviceSelection);
            assertTrue(box.isEnabled());
            box.performClick();
            // The row is fetched again inside the wait, because the tick may be shown on a rebound
            // view.
            Phone.waitFor("the tick", () -> ((CheckBox) row(list, hostname).findViewById(R.id.chkDeviceSelection)).isChecked());
        }
        Phone.tap(config.findViewById(R.id.viewpager), "Add to my portal");
        // A10003 turning registered is taken as the sign that the portal's answer has been applied
        // to the rows.
        Phone.waitFor("the portal's answer", () -> shows(row(list, "MH-A10003"), R.id.txtRegisteredStatus));

        View added = row(list, "MH-A10003"), updated = row(list, "MH-A10002"), refused = row(list, "MH-A10009");
        assertFalse(added.findViewById(R.id.chkDeviceSelection).isEnabled());
        assertTrue(shows(updated, R.id.txtRegisteredStatus) && !shows(updated, R.id.txtDataMismatch));
        assertFalse(shows(refused, R.id.txtRegisteredStatus));
        assertEquals("Device not found in your home plans", text(refused, R.id.txtAddStatus));
        assertTrue(shows(refused, R.id.txtAddStatus));
        JsonArray stored = panel.data.getAsJsonArray("portaldevices");
        assertEquals(3, stored.size());
        // The panel's list grows to three entries. A10003 may sit at index 1 or 2, so index 2's
        // CHIPID is checked first.
        JsonObject board = stored.get(2).getAsJsonObject().get("CHIPID").getAsString().equals("A10003")
                ? stored.get(2).getAsJsonObject() : stored.get(1).getAsJsonObject();
        assertEquals("A10003", board.get("CHIPID").getAsString());
        assertEquals("SB-2.0.7", board.get("swversion").getAsString()); // what the scan learnt over TCP
        // A refused chip is never written to the panel's stored devices.
        assertFalse(stored.toString().contains("A10009"));
    }

    @Test
    public void reconfiguringABoardSetsTheNetworkPickedFromItsScanAndTheBrokerThenRescans() {
        ConfigTabsActivity config = synced();
        ListView list = scanned(config);
        Phone.tap(row(list, "MH-A10003"), "Reconfig");
        Config_MH_Device_Activity device = Phone.next(config);
        assertTrue(device.getIntent().getBooleanExtra("isReconfig", false));

        Phone.tap(device.findViewById(android.R.id.content), "Scan networks");
        // The dialog field stays null until the board's networks are requested, so the wait checks
        // for null before isShowing.
        Phone.waitFor("the board's networks", () -> device.dialog_scan_network_http != null && device.dialog_scan_network_http.isShowing());
        View networks = device.dialog_scan_network_http.getWindow().getDecorView();
        Phone.waitFor("the network rows", () -> Phone.texts(networks, R.id.txtSSIDName).size() == 3);
        assertEquals(Arrays.asList("MightyHome-Villa", "MightyHome-Office", "Neighbour"), Phone.texts(networks, R.id.txtSSIDName));
        assertEquals(Arrays.asList("High [-48 dBm]", "Medium [-58 dBm]", "Poor [-81 dBm]"), Phone.texts(networks, R.id.txtRSSIStatus));
        // Picking a network closes the dialog and copies its SSID into the form.
        Phone.tap(networks, "MightyHome-Office");
        assertFalse(device.dialog_scan_network_http.isShowing());
        assertEquals("MightyHome-Office", device.edtSSID.getText().toString());

        ((TextView) device.findViewById(R.id.edtPassword)).setText("office-wifi-2026");
        Phone.tap(device.findViewById(android.R.id.content), "Save");
        // Returns to the tabs screen before reading what the board received.
        Phone.backTo(config, device);
        JsonObject stat = boards.boards.get("127.0.1.13").stat;
        assertEquals("office-wifi-2026", stat.get("STAPASS").getAsString());
        assertEquals("mhp-board", stat.get("MQU").getAsString()); // the hardware broker of the panel's serverdetail id 1
        assertEquals("board-pass-2026", stat.get("MQP").getAsString());

        // No start action: returning from the device screen sets off a fresh scan. The row then
        // shows the chosen SSID with the router's MAC in parentheses.
        list = scanned(config, () -> { });
        assertEquals("MightyHome-Office (60:A4:4C:10:20:31)", text(row(list, "MH-A10003"), R.id.txtRouterDetails));
    }

    @Test
    public void aNewBoardIsConfiguredOnItsOwnAccessPointFromTheDeviceConfigTab() throws Exception {
        ConfigTabsActivity config = synced();
        // Moves the phone onto the new board's access point; that address becomes the device
        // screen's subtitle.
        Phone.wifi("MH-A10009", "127.0.1.19");
        Phone.tap(config.findViewById(R.id.viewpager), "Configure a new device");
        Config_MH_Device_Activity device = Phone.next(config);
        assertEquals("127.0.1.19", device.getSupportActionBar().getSubtitle());

        device.edtSSID.setText("MightyHome-Villa");
        ((TextView) device.findViewById(R.id.edtPassword)).setText("villa-new-pass");
        Phone.tap(device.findViewById(android.R.id.content), "Save");
        // The activity finishes only after the board has answered the save.
        Phone.waitFor("the board's answer", device::isFinishing);
        assertEquals("The device now joins MightyHome-Villa.", ShadowToast.getTextOfLatestToast());
        JsonObject stat = boards.boards.get("127.0.1.19").stat;
        assertEquals("villa-new-pass", stat.get("STAPASS").getAsString());
        // A newly configured board is sent a BROKER value; the reconfiguration test checks MQU and
        // MQP instead.
        assertEquals("mqtt.smartlink.example", stat.get("BROKER").getAsString());
    }

    @Test
    public void anOutdatedBoardTakesTheCachedFirmwareOverTheAirAndShowsItAfterRebooting() {
        ConfigTabsActivity config = synced();
        File firmware = new File(config.getCacheDir(), "Firmware/1.0.4.bin");
        // The update reads the cached file, so the scan starts only once the file exists.
        Phone.waitFor("the firmware download", firmware::exists);
        ListView list = scanned(config);
        Phone.tap(row(list, "MH-A10003"), "Firmware Version: 1.0.3 Update");
        Dialog ota = ShadowDialog.getLatestDialog();
        View popup = ota.getWindow().getDecorView();
        // The popup shows the current and the new version, each on its own line.
        assertEquals(Arrays.asList("Current Version:\n1.0.3"), Phone.texts(popup, R.id.txtHardwareVersion));
        assertEquals(Arrays.asList("New Available Version:\n1.0.4"), Phone.texts(popup, R.id.txtAvailableVersion));

        Phone.tap(popup, "Update");
        Phone.waitFor("the update", () -> !ota.isShowing());
        // Once the upload ends, the board reports 1.0.4, and a progress dialog stays up while it
        // reboots.
        assertEquals("1.0.4", boards.boards.get("127.0.1.13").stat.get("FIRMWARE").getAsString());
        assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());

        // the board reboots; 30 s later the list is scanned again
        list = scanned(config, () -> Phone.passTime(Duration.ofSeconds(30)));
        assertEquals("Firmware Version: 1.0.4", text(row(list, "MH-A10003"), R.id.txtFirmwareVersion));
        // After the update the row shows the same status image as a board that is already up to
        // date.
        assertTrue(shows(row(list, "MH-A10003"), R.id.imagesFirmwareversionStatus));
    }

    @Test
    public void aCachedFirmwareThatCannotBeReadEndsTheUpdateWithAFailure() throws Exception {
        ConfigTabsActivity config = synced();
        File firmware = new File(config.getCacheDir(), "Firmware/1.0.4.bin");
        Phone.waitFor("the firmware download", firmware::exists);
        // Overwrites the cache with bytes that differ from the served firmware, so the upload must
        // end in failure.
        Files.write(firmware.toPath(), "damaged".getBytes());
        ListView list = scanned(config);
        Phone.tap(row(list, "MH-A10003"), "Firmware Version: 1.0.3 Update");
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Phone.tap(popup, "Update");
        Phone.waitFor("the failure", () -> Phone.texts(popup, R.id.txt_Update_Status).contains("Update failed! Please try again!"));
        // After the failure Cancel is enabled, so the user can close the popup.
        assertTrue(popup.findViewById(R.id.txtCancel).isEnabled());
    }
}
