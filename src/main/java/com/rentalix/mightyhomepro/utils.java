package com.rentalix.mightyhomepro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import com.rentalix.mightyhomepro.utility.logs;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class utils {

    public static void printLog(String tag, String msg) {
        logs.d(tag, msg);
    }

    /** Logs web-service params and answers. */
    public static void ServiceprintLog(String tag, String msg) {
        logs.d(tag, msg);
    }

    /**
     * b & 0xff drops the sign, so byte -1 gives "ff": {0x0A, -1} gives "0aff".
     */
    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Where value stands between min and max, in percent. */
    public static int calculateDimmerPercentage(int min, int max, int value) {
        // Value 0 gives 0 whatever min is, and equal bounds avoid dividing by zero. Example: min
        // 10, max 100, value 55 gives 45 * 100 / 90 = 50.
        if (value == 0 || max == min) {
            return 0;
        }
        return Math.round((value - min) * 100f / (max - min));
    }

    /**
     * The frame an IR blaster board sends out on one of its IR channels: the channel command
     * (e.g. "*A10008,IR1"), the carrier frequency in kHz, the header timing and the code, as
     * "*A10008,IR1,38,9000-4500,20DF10EF#".
     */
    public static byte[] getIRCMD(Context context, String frequencyData, String channelCmd, String frequency, String command) {
        // frequency is written before frequencyData, although it follows it in the parameters.
        // Characters outside ASCII become '?'.
        return (channelCmd + "," + frequency + "," + frequencyData + "," + command + "#").getBytes(StandardCharsets.US_ASCII);
    }

    public static void delay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so callers can still see it; the wait ends early.
            Thread.currentThread().interrupt();
        }
    }

    public static String getAndroidOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppversionNameforTitlebar(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example "1.2(12)"; an empty string if the lookup fails.
            return info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isConnectedToWiFi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only an active Wi-Fi connection counts; mobile data or no network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getConnectedSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Android wraps a UTF-8 SSID in double quotes; they are removed.
        return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
    }

    /** The broadcast address of the phone's Wi-Fi subnet, from the DHCP facts Android keeps for it; null without them. */
    public static InetAddress getBroadcastAddress() throws Exception {
        DhcpInfo dhcp = wifiManager().getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0 || dhcp.netmask == 0) {
            return null;
        }
        return InetAddress.getByName(Formatter.formatIpAddress((dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask));
    }

    public static String getMobileDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The Wi-Fi MAC as Android gives it to apps (since 6.0 the placeholder 02:00:00:00:00:00). */
    public static String getWifiMacAddress() {
        try {
            String mac = wifiManager().getConnectionInfo().getMacAddress();
            if (mac != null) {
                return mac;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when the lookup throws or yields null.
        return "02:00:00:00:00:00";
    }

    // callers of these helpers hand no Context: the app's own is the process's Application
    private static WifiManager wifiManager() throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }
}
