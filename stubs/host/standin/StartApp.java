package standin;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: runs the app as the phone would, against the stand-ins and the broker, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        PanelStandIn panel = PanelStandIn.start();
        BoardStandIn boards = BoardStandIn.start(panel);
        Phone.boot();
        AppCompatActivity home = Phone.signIn(panel);
        Phone.waitFor("the home plans", () -> ((TabLayout) home.findViewById(R.id.tabs)).getTabCount() > 0);
        System.out.println("\n=== " + home.getClass().getSimpleName() + " ===\n" + Phone.screen(home));
        // the first sign-in brings the broker's address after the app has tried to link: Refresh links it
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        Phone.waitFor("the cloud link", () -> Phone.icon(home, R.id.action_status).equals("conn_state_orange"));
        System.out.println("=== after Refresh ===\n" + Phone.screen(home));

        // open the Living Room: switch a light, dim the dimmer and open the curtain on the boards
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        Phone.waitFor("the villa's rooms", () -> Phone.currentPage(home.findViewById(R.id.viewpager)) != null);
        Phone.tap(home.findViewById(R.id.viewpager), "Living Room");
        Rooms_Activity_final room = Phone.next(home);
        View tiles = room.findViewById(R.id.recyleview_loads);
        Phone.waitFor("the boards' links", () -> room.getLoadDetails("C3071").getConnectionStatus() == 2);
        System.out.println("=== " + room.getClass().getSimpleName() + " ===\n" + Phone.roomScreen(room));
        Phone.tap(tiles, "Light 1");
        Phone.hold(tiles, "Dimmer");
        Phone.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dimmer_boxed_vertical), 0.5f, 0.5f);
        ShadowDialog.getLatestDialog().dismiss();
        Phone.tap(tiles, "Curtain");
        View open = ShadowDialog.getLatestDialog().findViewById(R.id.img_cr_open);
        Phone.waitFor("the curtain's state", open::isEnabled);
        open.performClick();
        TextView countdown = ShadowDialog.getLatestDialog().findViewById(R.id.txt_cr_open_timeout);
        Phone.waitFor("the boards' answers", () -> "1".equals(boards.chip("A10007").loads.get("C1"))
                && room.getLoadDetails("D3011").getDimmer_Val() == 55 && room.getLoadDetails("L3011").isON_Off_Status()
                && countdown.getText().length() > 0);
        System.out.println("=== after tapping Light 1, dimming to half and opening the curtain ===\n"
                + "curtain popup: opening, " + countdown.getText() + " left");
        ShadowDialog.getLatestDialog().dismiss();
        System.out.println(Phone.roomScreen(room));
        for (BoardStandIn.Board board : boards.boards.values()) {
            if (!board.loads.isEmpty()) {
                System.out.println("board " + board.get("CHIPID") + ": " + board.loads);
            }
        }
    }
}
