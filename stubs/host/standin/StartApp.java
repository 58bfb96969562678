package standin;

import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalix.mightyhomepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the app as the phone would, against the stand-ins and the broker, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        PanelStandIn panel = PanelStandIn.start();
        BoardStandIn.start(panel);
        Phone.boot();
        AppCompatActivity home = Phone.signIn(panel);
        Phone.waitFor("the home plans", () -> ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabs)).getTabCount() > 0);
        System.out.println("\n=== " + home.getClass().getSimpleName() + " ===\n" + Phone.screen(home));
        // the first sign-in brings the broker's address after the app has tried to link: Refresh links it
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        Phone.waitFor("the cloud link", () -> Phone.icon(home, R.id.action_status).equals("conn_state_orange"));
        System.out.println("=== after Refresh ===\n" + Phone.screen(home));
    }
}
