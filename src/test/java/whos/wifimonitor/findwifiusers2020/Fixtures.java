/*
 * Shared helpers for the Robolectric tests. newInstall resets static app state. connectWifi and
 * the network helpers fill the shadow Wi-Fi and connectivity services that LocalDevice reads. idle
 * and nextStartedActivity drive the main looper. Every helper acts on the one Application that
 * Robolectric provides for the running test.
 */
package whos.wifimonitor.findwifiusers2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;

import whos.wifimonitor.findwifiusers2020.Activities.SplashActivity;
import whos.wifimonitor.findwifiusers2020.db.DbHelper;

/** The phone's state for the tests, and waits for the app's background work. */
final class Fixtures {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new install: no database helper yet, the consent stand-in at its defaults, no catalog server. */
    static void newInstall() throws Exception {
        // getInstance builds a helper only while the private static instance is null. Clearing it
        // by reflection makes the next call build a new helper with the current application.
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConsentInformation.status = ConsentStatus.UNKNOWN;
        ConsentInformation.inEea = false;
        SplashActivity.catalogUrl = "http://127.0.0.1:1/";
        SplashActivity.siteUrl = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, while the background tasks run, until the app starts an activity. */
    static Intent nextStartedActivity() throws InterruptedException {
        // 400 rounds of 50 ms give the app about 20 seconds. null means no activity was started in
        // that time.
        for (int i = 0; i < 400; i++) {
            idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Wi-Fi on and connected as 127.0.0.2/29, router 127.0.0.1 (Android keeps addresses first byte lowest). */
    static void connectWifi() throws Exception {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(info).setMacAddress("b8:27:eb:12:34:56");
        shadowOf(info).setSSID("casa");
        shadowOf(info).setBSSID("00:00:0c:aa:bb:cc");
        shadowOf(info).setRssi(-55);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Stored first byte lowest, the bytes ff, ff, ff, f8 read as 255.255.255.248.
        // getInternalWifiSubnet returns its 29 one bits, and hostsInSubnet(29) is 6.
        dhcp.netmask = 0xf8ffffff;
        // getRouterIp reverses this to 0x7f000001, which prints as 127.0.0.1.
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Marks the Wi-Fi entry connected, which is what LocalDevice.isConnectedWifi reads.
        setWifiConnected(true);
    }

    static NetworkInfo setWifiConnected(boolean connected) {
        // The arguments are detailed state, network type, subtype 0, available and connected, so
        // available stays true even when disconnected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        return info;
    }

    static void goOffline() {
        // Only the active network is cleared; the Wi-Fi entry set by setWifiConnected stays as it
        // was.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** What the phone broadcasts on each Wi-Fi state change. */
    static void broadcastNetworkState(NetworkInfo info) {
        // Sent like the phone's own broadcast; idle then runs the receivers queued on the main
        // looper.
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        idle();
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the primary clip's first item, the one AdUtils.copyToClipboard sets.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
