/*
 * Runs MainActivity with Wi-Fi connected through Fixtures, the coarse location permission granted
 * and one vendor prefix stored. It checks the Wi-Fi details shown on each network-state broadcast.
 * It also checks how the discover button answers when Wi-Fi is off, unconnected or has no netmask.
 * The scan tests point the static HostScanTask.neighbourTablePath at a temporary file or a missing
 * one. A successful scan opens ResultActivity with the neighbours found. The last test rebuilds
 * the screen with the permission denied, to follow the explanation, the request and the denial
 * dialogs.
 */
package whos.wifimonitor.findwifiusers2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whos.wifimonitor.findwifiusers2020.Fixtures.app;
import static whos.wifimonitor.findwifiusers2020.Fixtures.broadcastNetworkState;
import static whos.wifimonitor.findwifiusers2020.Fixtures.idle;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import whos.wifimonitor.findwifiusers2020.Activities.MainActivity;
import whos.wifimonitor.findwifiusers2020.Activities.ResultActivity;
import whos.wifimonitor.findwifiusers2020.db.DbHelper;
import whos.wifimonitor.findwifiusers2020.network.Host;
import whos.wifimonitor.findwifiusers2020.network.LocalDevice;
import whos.wifimonitor.findwifiusers2020.tasks.HostScanTask;

/** The main screen's Wi-Fi details, the location permission and the subnet scan. */
@RunWith(RobolectricTestRunner.class)
public class WifiScanTest {

    /**
     * Built in setUp after the permission is granted, so no explanation dialog appears unless a
     * test rebuilds it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Fixtures.newInstall();
        Fixtures.connectWifi();
        DbHelper database = DbHelper.getInstance(app());
        database.open();
        database.insertVendor("B827EB", "Raspberry Pi Foundation");
        // The grant must come before the screen is built, because the screen checks the permission
        // when it is created, as the last test shows by denying first.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWifiDetailsOnEachNetworkStateBroadcast() {
        // Each broadcast refreshes the views. The IP is shown with its prefix length, /29, and the
        // signal text is signalLink formatted with -55 and 72.
        broadcastNetworkState(Fixtures.setWifiConnected(true));
        assertEquals("b8:27:eb:12:34:56", text(R.id.deviceMacAddress));
        assertEquals("Raspberry Pi Foundation", text(R.id.deviceMacVendor));
        assertEquals("127.0.0.2/29", text(R.id.internalIpAddress));
        // The SSID keeps the quotes WifiInfo puts around it.
        assertEquals("\"casa\"", text(R.id.ssid));
        assertEquals("00:00:0c:aa:bb:cc", text(R.id.bssid));
        assertEquals(main.getString(R.string.signalLink, -55, 72), text(R.id.signalStrength));
    }

    @Test
    public void wifiOffOrNotConnectedShowsSoAndTheDiscoverButtonRefuses() {
        // When Wi-Fi is not connected, ssid shows the no-connection text, the IP is shown without
        // a prefix length, and discover toasts that same text.
        broadcastNetworkState(Fixtures.setWifiConnected(false));
        assertEquals(main.getString(R.string.sem_conexao), text(R.id.ssid));
        assertEquals(LocalDevice.getDeviceIpAddress(), text(R.id.internalIpAddress));
        main.findViewById(R.id.discoverHosts).performClick();
        assertEquals(main.getString(R.string.sem_conexao), ShadowToast.getTextOfLatestToast());

        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi also disabled, the MAC and signal fields and the discover toast all show the
        // disabled text, so disabled wins over not connected.
        broadcastNetworkState(Fixtures.setWifiConnected(false));
        assertEquals(main.getString(R.string.wifi_desabilitado), text(R.id.deviceMacAddress));
        assertEquals(main.getString(R.string.wifi_desabilitado), text(R.id.signalStrength));
        main.findViewById(R.id.discoverHosts).performClick();
        assertEquals(main.getString(R.string.wifi_desabilitado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetmaskTheSubnetIsNotScanned() {
        // Every field of an empty DhcpInfo is 0, including the netmask, so no subnet is worked out
        // and discover toasts the failure.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new android.net.DhcpInfo());
        main.findViewById(R.id.discoverHosts).performClick();
        assertEquals(main.getString(R.string.falha_subnet_hosts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanProbesTheSubnetAndOpensTheResultWithTheNeighboursFound() throws Exception {
        File table = File.createTempFile("arp", ".txt");
        // Header line, then entries for .1 and .5 with flags 0x2 and real MACs, .3 with flags 0x0
        // and an all-zero MAC, and .9.
        Files.write(table.toPath(), List.of(
                "IP address       HW type     Flags       HW address            Mask     Device",
                "127.0.0.1        0x1         0x2         00:00:0c:11:22:33     *        wlan0",
                "127.0.0.3        0x1         0x0         00:00:00:00:00:00     *        wlan0",
                "127.0.0.5        0x1         0x2         b8:27:eb:aa:bb:cc     *        wlan0",
                "127.0.0.9        0x1         0x2         00:50:56:00:00:01     *        wlan0"));
        HostScanTask.neighbourTablePath = table.getPath();

        main.findViewById(R.id.discoverHosts).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, progress.getMax());
        Intent result = Fixtures.nextStartedActivity();

        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // Progress reaches its maximum once all six addresses are done.
        assertEquals(6, progress.getProgress());
        List<Host> hosts = (List<Host>) result.getSerializableExtra("result");
        assertEquals(2, hosts.size());
        assertEquals("127.0.0.1", hosts.get(0).getIpAddress());
        assertEquals("127.0.0.5", hosts.get(1).getIpAddress());
        assertEquals("Raspberry Pi Foundation", hosts.get(1).getVendor());
        assertEquals("127.0.0.1", result.getStringExtra("routerIP"));
        // The device comes in "you" with the MAC shown in the Wi-Fi details, not in the result
        // list.
        assertEquals("b8:27:eb:12:34:56", ((Host) result.getSerializableExtra("you")).getMacAddress());
    }

    @Test
    public void scanWithoutANeighbourTableReportsTheError() throws Exception {
        HostScanTask.neighbourTablePath = "/nonexistent/arp";
        main.findViewById(R.id.discoverHosts).performClick();
        // The scan fails off the main thread, so this loop polls up to 200 times, 50 ms apart (10
        // s in all), idling the main looper until a toast appears.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // The toast names the path that could not be read.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/nonexistent/arp"));
    }

    @Test
    public void locationPermissionIsExplainedRequestedAndItsDenialShown() {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Rebuilt while denied, the screen explains the permission in a dialog when it is created.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permissao_necessaria), shadowOf(explanation).getTitle());
        explanation.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric records the request but never answers it, so the denial is passed in by
        // hand, and it shows its own dialog.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permissao_negada),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // While still denied, tapping the network view shows a new explanation dialog.
        main.findViewById(R.id.rede).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permissao_necessaria), shadowOf(again).getTitle());

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.rede).performClick();
        // Once the permission is granted, the tap adds no dialog, so the latest one is still the
        // second explanation.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        assertNotSame(explanation, again);
    }
}
