package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.rentalix.mightyhomepro.LoginActivity;
import com.rentalix.mightyhomepro.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Plays the user's phone: opens screens, types and taps, and reads back what the screen shows. */
public class Phone {
    /** The Wi-Fi the phone joins when it starts: the home's. */
    public static final String HOME_WIFI = "MightyHome-Villa";
    private static MqttService service;

    /** What Android does for the app before it starts: Paho's MqttService can be bound; the phone is on Wi-Fi; sounds can play. */
    public static void boot() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Application app = RuntimeEnvironment.getApplication();
        if (service != null) {
            service.onDestroy(); // the last run's links close
        }
        service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
        wifi(HOME_WIFI);
    }

    /** Joins the Wi-Fi network ssid, or turns Wi-Fi off (null: the phone stays online over mobile data). */
    public static void wifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Whether on Wi-Fi or mobile data, the network is always reported as connected, so the
        // phone here never goes offline, unlike a real phone that can lose both.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ssid == null ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        app.sendStickyBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable that the toolbar's menu item shows, by its resource name. */
    public static String icon(Activity screen, int item) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        return screen.getResources().getResourceEntryName(
                shadowOf(toolbar.getMenu().findItem(item).getIcon()).getCreatedFromResId());
    }

    /** Lets the app's main thread run until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, Duration.ofSeconds(10), condition);
    }

    public static void waitFor(String what, Duration limit, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName(), true, Phone.class.getClassLoader());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the given one started, as Android would. */
    public static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor("a new screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** Launches the app and signs in with the stand-in panel's account; returns the screen that follows. */
    public static <T extends Activity> T signIn(PanelStandIn panel) {
        JsonObject account = panel.data.getAsJsonObject("account");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edtEmail)).setText(account.get("email").getAsString());
        ((TextView) login.findViewById(R.id.edtPassword)).setText(account.get("password").getAsString());
        login.findViewById(R.id.btnLogin).performClick();
        return next(login);
    }

    /** Joins the Wi-Fi network ssid and takes an address there (127.0.2.10/8) from its DHCP; the gateway is its router or, on a board's own access point, the board. */
    public static void wifi(String ssid, String gateway) throws UnknownHostException {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = address("127.0.2.10");
        dhcp.gateway = address(gateway);
        dhcp.netmask = address("255.0.0.0");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        wifi(ssid);
    }

    /** An IPv4 address as Android keeps it in an int: first byte lowest. */
    private static int address(String dotted) throws UnknownHostException {
        byte[] b = InetAddress.getByName(dotted).getAddress();
        return (b[0] & 255) | (b[1] & 255) << 8 | (b[2] & 255) << 16 | (b[3] & 255) << 24;
    }

    /** Time passes on the phone: timers and delayed work that fall due run. */
    public static void passTime(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Taps what shows the text: the nearest view around it that takes taps. */
    public static void tap(View root, String text) {
        around(root, text, View::hasOnClickListeners).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The nearest view around what shows the text that takes the touch. */
    private static View around(View root, String text, Predicate<View> takes) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!takes.test(view) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The open dialog that shows the text, or null. */
    public static Dialog dialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Holds a finger on what shows the text (a long press); returns the view under the finger. */
    public static View hold(View root, String text) {
        View view = around(root, text, View::isLongClickable);
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Puts a finger on the view at the given place (fractions of its width from the left, of its height from the top) and lifts it. */
    public static void touch(View view, float across, float down) {
        float x = view.getWidth() * across;
        float y = view.getHeight() * down;
        // The press is stamped at down time 0 and lifts 10 ms later, not at the device's uptime
        // clock as real input would be.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the control id (an icon, say) in the row that shows the text. */
    public static void tap(View root, String text, int id) {
        inRow(root, text, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view id in the row that shows the text. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inRow(View root, String text, int id) {
        View row = find(root, text);
        if (row == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return (T) row.findViewById(id);
    }

    /** Picks the entry that shows the text from the drop-down (a material spinner lists its hint first). */
    public static void pick(Spinner spinner, String text) {
        int hint = spinner instanceof MaterialSpinner && ((MaterialSpinner) spinner).getHint() != null ? 1 : 0;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (find(spinner.getAdapter().getView(i, null, spinner), text) != null) {
                spinner.setSelection(i + hint);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("the drop-down has no " + text);
    }

    /** Holds the handle and drags it dy pixels up or down inside the list, then lets go. */
    public static void drag(View handle, View list, float dy) {
        int[] at = new int[2], listAt = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + handle.getWidth() / 2f, y = at[1] - listAt[1] + handle.getHeight() / 2f;
        finger(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            finger(list, MotionEvent.ACTION_MOVE, x, y + dy * step / 10);
        }
        finger(list, MotionEvent.ACTION_UP, x, y + dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void finger(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Returns to the screen that started this one for a result, with the result it set, as Android does. */
    public static void backTo(Activity parent, Activity child) {
        waitFor("the screen to close", child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text under view whose id is id, in screen order. */
    public static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    /** What the home screen shows: title, subtitle, the cloud-link status icon, and each tab with its rooms. */
    public static String screen(AppCompatActivity home) {
        StringBuilder sb = new StringBuilder();
        sb.append(home.getSupportActionBar().getTitle()).append(" | ").append(home.getSupportActionBar().getSubtitle())
                .append(" | ").append(icon(home, R.id.action_status)).append('\n');
        TabLayout tabs = home.findViewById(R.id.tabs);
        ViewPager pager = home.findViewById(R.id.viewpager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            int page = i;
            waitFor("tab " + i, () -> pager.getCurrentItem() == page && currentPage(pager) != null);
            sb.append("[").append(tabs.getTabAt(i).getText()).append("] ")
                    .append(String.join(", ", texts(currentPage(pager), R.id.roomname))).append('\n');
        }
        return sb.toString();
    }

    /** What the room screen shows: title, subtitle, the room tabs, and each tile with its badge (red: not linked). */
    public static String roomScreen(AppCompatActivity room) {
        StringBuilder sb = new StringBuilder();
        sb.append(room.getSupportActionBar().getTitle()).append(" | ").append(room.getSupportActionBar().getSubtitle()).append('\n')
                .append(texts(room.findViewById(R.id.gridRoomTabs), R.id.tv_tab)).append('\n');
        ViewGroup tiles = room.findViewById(R.id.recyleview_loads);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView name = tiles.getChildAt(i).findViewById(R.id.txt_LoadName);
            TextView badge = tiles.getChildAt(i).findViewById(R.id.txtBadge);
            sb.append(i % 3 == 0 ? "" : " | ").append(name.getText())
                    .append(badge.getVisibility() == View.VISIBLE ? " " + badge.getText() : "")
                    .append(name.getCurrentTextColor() == room.getColor(R.color.red) ? " (not linked)" : "")
                    .append(i % 3 == 2 ? "\n" : "");
        }
        return sb.append('\n').toString();
    }

    public static View currentPage(ViewPager pager) {
        Object fragment = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        View page = ((androidx.fragment.app.Fragment) fragment).getView();
        return page == null || texts(page, R.id.roomname).isEmpty() ? null : page;
    }
}
