/*
 * Exercises the room's multimedia remote against a PanelStandIn and a BoardStandIn whose board
 * A10008 is the IR blaster; one test also starts a Broker. Each test opens the Living Room through
 * RoomTest, taps the Multimedia tile and selects a tab with tab(), which waits until the pager's
 * fragment for that position has a view. The blaster records each line it receives, and sent()
 * turns those lines back into IR codes for one output, so tests can compare them in order. Timing
 * matters: taps are spaced with pause(), and holds and timeouts run by idling the main looper.
 */
package com.rentalix.mightyhomepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rentalix.mightyhomepro.Channels_tabs.DialogFragment_Multimedia;
import com.rentalix.mightyhomepro.utility.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.BoardStandIn;
import standin.Broker;
import standin.PanelStandIn;
import standin.Phone;

/** The multimedia remote: tabs, refresh, IR keys, TV channels and multimedia moods (jobs R12, M1-M5). */
@RunWith(RobolectricTestRunner.class)
public class MultimediaTest {
    PanelStandIn panel;
    BoardStandIn boards;
    BoardStandIn.Board blaster;

    @Before
    public void setUp() throws Exception {
        panel = PanelStandIn.start();
        boards = BoardStandIn.start(panel);
        // Kept so tests can set unplugged or read the lines it received.
        blaster = boards.chip("A10008");
        Phone.boot();
    }

    /** Opens the Living Room and taps its Multimedia tile. */
    static DialogFragment_Multimedia openMultimedia(Rooms_Activity_final room) {
        Phone.tap(RoomTest.tiles(room), "Multimedia");
        // The remote is found by its fragment tag; its view may not exist yet, hence the wait.
        DialogFragment_Multimedia multimedia = (DialogFragment_Multimedia) room.getSupportFragmentManager().findFragmentByTag("multimedia");
        Phone.waitFor("the multimedia remote", () -> multimedia.getView() != null);
        return multimedia;
    }

    /** Selects the tab and returns the remote it shows. */
    static View tab(DialogFragment_Multimedia multimedia, int position) {
        ((TabLayout) multimedia.getView().findViewById(R.id.tabs)).getTabAt(position).select();
        ViewPager pager = multimedia.getView().findViewById(R.id.viewpager);
        // A tab is ready when the pager shows that position and one child fragment with a view is
        // the object the adapter returns for it. The code relies on instantiateItem handing back
        // the fragment already added there.
        Phone.waitFor("tab " + position, () -> pager.getCurrentItem() == position
                && multimedia.getChildFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null
                && pager.getAdapter().instantiateItem(pager, position) == f));
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Scrolls the TV remote to its last keys and taps Channels. */
    static void openChannels(View tv) {
        RecyclerView keys = tv.findViewById(R.id.recyleview_settopBox);
        // Scrolls to the last key, then idles the main looper so the RecyclerView lays out the
        // Channels key before it is tapped.
        keys.scrollToPosition(keys.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Phone.tap(tv, "Channels");
    }

    /** The IR codes the blaster sent on output n, in order. */
    List<String> sent(String output) {
        // Keeps lines that start with "*A10008,<output>," and takes the text after the last comma,
        // minus the line's final character.
        return blaster.received.stream().filter(line -> line.startsWith("*A10008," + output + ","))
                .map(line -> line.substring(line.lastIndexOf(',') + 1, line.length() - 1)).collect(Collectors.toList());
    }

    /** A finger's pause between taps: the remote takes no two taps within 200 ms. */
    static void pause() throws InterruptedException {
        Thread.sleep(250);
    }

    @Test
    public void theMultimediaTileOpensOneTabPerIrDeviceAndTheMoods() {
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        DialogFragment_Multimedia multimedia = openMultimedia(room);
        TabLayout tabs = multimedia.getView().findViewById(R.id.tabs);
        assertEquals(Arrays.asList("Moods", "TV", "Set-top box"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        Toolbar toolbar = multimedia.getView().findViewById(R.id.toolbar);
        assertEquals("Multimedia", toolbar.getTitle().toString());
        assertEquals("2.4(12) (A) " + Phone.HOME_WIFI, toolbar.getSubtitle().toString());

        View tv = tab(multimedia, 1);
        assertTrue(Phone.texts(tv, R.id.txt_LoadName).containsAll(Arrays.asList("Power", "Vol +", "Vol -", "Mute", "0", "9")));
        View stb = tab(multimedia, 2);
        assertEquals(Arrays.asList("Power off", "Channel +"), Phone.texts(stb, R.id.txt_LoadName));
    }

    @Test
    public void refreshRestartsTheCloudLinkAndLinksTheBoardsAgain() throws Exception {
        // ConnectionPriority 2 with the blaster unplugged makes it report connection status 3
        // first; after the refresh it must reach status 2 with type 1.
        SessionManagement.setIntValue(RuntimeEnvironment.getApplication(), "ConnectionPriority", 2);
        blaster.unplugged = true;
        Broker broker = Broker.start(panel);
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        DialogFragment_Multimedia multimedia = openMultimedia(room);
        Phone.waitFor("the blaster unreachable", () -> Rooms_Activity_final.list_Multimedia.get(0).getConnectionStatus() == 3);

        blaster.unplugged = false;
        // The log is cleared so only a connect sent after the refresh can match; the app's client
        // line begins with the user's secret key.
        broker.got.clear();
        ((Toolbar) multimedia.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh, 0);
        Phone.waitFor("the blaster linked", () -> Rooms_Activity_final.list_Multimedia.get(0).getConnectionStatus() == 2
                && Rooms_Activity_final.list_Multimedia.get(0).getConnectionType() == 1);
        // MainActivity_Tabs heard the restart and linked to the broker
        Phone.waitFor("the app's link", () -> broker.got.stream().anyMatch(got -> got.startsWith("connect S3CR3T-7731_")));
    }

    @Test
    public void remoteKeysSendIrFramesAndHoldingVolumeRepeatsIt() throws Exception {
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        View tv = tab(openMultimedia(room), 1);
        Phone.tap(tv, "Power");
        Phone.waitFor("power", () -> sent("IR2").equals(Arrays.asList("20DF10EF")));
        // Without this pause, Mute would fall inside the 200 ms window after Power and be ignored.
        pause();
        Phone.tap(tv, "Mute");
        Phone.waitFor("mute", () -> sent("IR2").equals(Arrays.asList("20DF10EF", "20DF906F")));

        // The key is held for 2.5 s of looper time and then released, and a further 3 s of idling
        // lets the repeats go out. Power and Mute plus three volume frames make five.
        View volume = Phone.hold(tv, "Vol +");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Phone.waitFor("three volume steps", () -> sent("IR2").size() == 5);
        Thread.sleep(300);
        assertEquals(Arrays.asList("20DF40BF", "20DF40BF", "20DF40BF"), sent("IR2").subList(2, 5));
    }

    @Test
    public void aChannelIsSentDigitByDigitAndTheProgressClosesWhenTheBoardHasAnsweredEach() throws Exception {
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        View tv = tab(openMultimedia(room), 1);
        openChannels(tv);
        Dialog channels = ShadowDialog.getLatestDialog();
        View sheet = channels.getWindow().getDecorView();
        TabLayout groups = sheet.findViewById(R.id.tabLayout_channels);
        assertEquals("News", groups.getTabAt(0).getText().toString());
        assertEquals("Sports", groups.getTabAt(1).getText().toString());

        Phone.tap(sheet, "World News");
        // 1, 0, 4 on the number keys; the progress closes on the answers, well before its 5 s
        Dialog progress = ShadowProgressDialog.getLatestDialog();
        Phone.waitFor("the channel's digits answered", () -> !progress.isShowing());
        assertEquals(Arrays.asList("20DF8877", "20DF08F7", "20DF28D7"), sent("IR2"));
    }

    @Test
    public void anAnswerEndingInAnUnderscoreTakesAnyLastSignForEachDigit() {
        // "_" at the end of the TV's answer: the board's last sign may be any
        RoomTest.loads(panel, 5).get(1).getAsJsonObject().getAsJsonArray("commanddetail").get(0).getAsJsonObject().addProperty("response", "*A10008,IR2,1_");
        View tv = tab(openMultimedia(RoomTest.openLivingRoom(panel)), 1);
        openChannels(tv);
        Phone.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "World News");
        Dialog progress = ShadowProgressDialog.getLatestDialog();
        Phone.waitFor("the channel's digits answered", () -> !progress.isShowing());
    }

    @Test
    public void theChannelSheetRecreatedWithTheRoomKeepsEachGroupsChannels() {
        Rooms_Activity_final first = RoomTest.openLivingRoom(panel);
        // Built through a controller so it can be recreated; recreate() destroys and rebuilds the
        // activity along with its fragments.
        ActivityController<Rooms_Activity_final> screen = Robolectric.buildActivity(Rooms_Activity_final.class, first.getIntent()).setup();
        View tv = tab(openMultimedia(screen.get()), 1);
        openChannels(tv);
        Rooms_Activity_final room = screen.recreate().get();
        DialogFragment_Multimedia multimedia = (DialogFragment_Multimedia) room.getSupportFragmentManager().findFragmentByTag("multimedia");
        // The restored sheet is found as the "dialog" child of the restored "multimedia" fragment,
        // and it must still list the second group's channels.
        Phone.waitFor("the sports channels", () -> Phone.find(((DialogFragment) multimedia.getChildFragmentManager()
                .findFragmentByTag("dialog")).getDialog().getWindow().getDecorView(), "Sports One") != null);
        // Every control except those with device id "0" or "9999" must get back above status 1
        // after recreation.
        Phone.waitFor("the boards' links", () -> room.list_Controls.stream().allMatch(
                c -> c.getDeviceid().equals("0") || c.getDeviceid().equals("9999") || c.getConnectionStatus() > 1));
    }

    @Test
    public void aMultimediaMoodRunsItsActions() {
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        View moods = tab(openMultimedia(room), 0);
        Phone.tap(moods, "Movie night");
        // the TV's power key, then channel 211 digit by digit
        Phone.waitFor("the movie night", () -> sent("IR2").size() == 4);
        assertEquals(Arrays.asList("20DF10EF", "20DF48B7", "20DF8877", "20DF8877"), sent("IR2"));
    }

    @Test
    public void aMultimediaMoodWithNoBoardOfTheRoomLinkedSaysNotConnected() {
        SessionManagement.setIntValue(RuntimeEnvironment.getApplication(), "ConnectionPriority", 2);
        // With these six chips unplugged, the mood shows "Not connected" and the blaster receives
        // nothing.
        for (String chip : new String[]{"A10001", "A10004", "A10005", "A10006", "A10007", "A10008"}) {
            boards.chip(chip).unplugged = true;
        }
        Rooms_Activity_final room = RoomTest.openLivingRoom(panel);
        Phone.tap(tab(openMultimedia(room), 0), "Movie night");
        assertEquals("Not connected", ShadowToast.getTextOfLatestToast());
        assertTrue(blaster.received.isEmpty());
    }
}
