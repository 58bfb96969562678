package standin;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the app as the phone would, against the stand-ins, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        PanelStandIn panel = PanelStandIn.start();
        Phone.boot();
        AppCompatActivity home = Phone.signIn(panel);
        Phone.waitFor("the home plans", () -> ((com.google.android.material.tabs.TabLayout) home.findViewById(com.rentalix.mightyhomepro.R.id.tabs)).getTabCount() > 0);
        System.out.println("\n=== " + home.getClass().getSimpleName() + " ===\n" + Phone.screen(home));
    }
}
