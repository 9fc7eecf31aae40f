/*
 * Reads this device's Wi-Fi state from Android system services fetched once in the constructor.
 * Every Wi-Fi getter goes through getWifiManager, getWifiInfo or getDhcpInfo, which turn a missing
 * service or a null report into WifiException, so callers handle one checked type instead of
 * nulls. Integer addresses from Android are flipped with Integer.reverseBytes so the first byte is
 * highest, the form that toInetAddress and HostScanTask's subnet arithmetic use. The static
 * helpers need no Android service.
 */
package whos.wifimonitor.findwifiusers2020.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * This device on its Wi-Fi network, as Android's WifiManager and ConnectivityManager report it.
 * Android gives IPv4 addresses as ints with the first byte lowest.
 */
public class LocalDevice {

    /** What WifiInfo reports when it may not give the real MAC. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    public LocalDevice(Context context) {
        // getSystemService may return null. The field keeps that null, and it is reported as an
        // exception only when a getter uses it.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isEnabled() throws WifiException {
        return getWifiManager().isWifiEnabled();
    }

    public boolean isConnectedWifi() throws NetworkException {
        // A missing connectivity service throws NetworkException, kept apart from the Wi-Fi
        // errors. A null NetworkInfo for the Wi-Fi type counts as not connected.
        if (connectivityManager == null) {
            throw new NetworkException("No connectivity service");
        }
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * This device's Wi-Fi address, as an Integer (first byte highest) or as a String.
     */
    public <T> T getInternalWifiIpAddress(Class<T> type) throws UnknownHostException, WifiException {
        int address = Integer.reverseBytes(getWifiInfo().getIpAddress());
        if (type == Integer.class) {
            return type.cast(address);
        }
        return type.cast(toInetAddress(address).getHostAddress());
    }

    /**
     * The prefix length of the Wi-Fi subnet, from the DHCP netmask.
     */
    public int getInternalWifiSubnet() throws WifiException {
        int netmask = getDhcpInfo().netmask;
        if (netmask == 0) {
            throw new WifiException("No netmask for the Wi-Fi network");
        }
        return Integer.bitCount(netmask);
    }

    public int getNumberOfHostsInWifiSubnet() throws WifiException {
        return hostsInSubnet(getInternalWifiSubnet());
    }

    /** The number of host addresses in a subnet of this prefix length. */
    public static int hostsInSubnet(int prefix) {
        // 2^(32-prefix) addresses minus the network and broadcast addresses. Prefix 24 gives 256 -
        // 2 = 254, and prefix 29 gives 8 - 2 = 6.
        return (int) Math.pow(2, 32 - prefix) - 2;
    }

    public String getRouterIp() throws WifiException {
        try {
            // The gateway is flipped the same way as the own address, so 0x0100007f reads as
            // 127.0.0.1.
            return toInetAddress(Integer.reverseBytes(getDhcpInfo().gateway)).getHostAddress();
        } catch (UnknownHostException e) {
            throw new WifiException(e.getMessage());
        }
    }

    public String getSSID() throws WifiException {
        return getWifiInfo().getSSID();
    }

    public String getBSSID() throws WifiException {
        return getWifiInfo().getBSSID();
    }

    /** In Mbps. */
    public int getLinkSpeed() throws WifiException {
        return getWifiInfo().getLinkSpeed();
    }

    /** In dBm. */
    public int getSignalStrength() throws WifiException {
        return getWifiInfo().getRssi();
    }

    /**
     * This device's Wi-Fi MAC: from WifiInfo where it gives the real one, else from the wlan0
     * interface.
     */
    public String getMacAddress() throws SocketException, WifiException, NoWifiInterfaceException {
        // A null MAC, like the hidden one, sends the lookup on to the wlan0 interface.
        String mac = getWifiInfo().getMacAddress();
        if (mac != null && !mac.equals(HIDDEN_MAC)) {
            return mac;
        }

        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] hardwareAddress = wlan == null ? null : wlan.getHardwareAddress();
        if (hardwareAddress == null) {
            throw new NoWifiInterfaceException("No Wi-Fi interface");
        }
        StringBuilder text = new StringBuilder();
        for (byte b : hardwareAddress) {
            if (text.length() > 0) {
                text.append(':');
            }
            // Formatter writes a negative byte as its unsigned value, so the byte 0xb8 prints as
            // b8. Six bytes give the colon-separated, lower-case form.
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /**
     * This device's own IPv4 address: the first one that is not loopback, else loopback.
     */
    public static String getDeviceIpAddress() {
        try {
            // Takes the first non-loopback IPv4 address in the order the interfaces are listed,
            // which need not be the Wi-Fi interface.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interface can be read: loopback is all there is
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    /** The address of an int with the first byte highest. */
    public static InetAddress toInetAddress(int address) throws UnknownHostException {
        // Each >>> moves one byte into the low 8 bits and the cast drops the rest: 0x7f000001
        // gives 127, 0, 0, 1.
        return InetAddress.getByAddress(new byte[]{
                (byte) (address >>> 24), (byte) (address >>> 16), (byte) (address >>> 8), (byte) address});
    }

    private WifiManager getWifiManager() throws WifiException {
        if (wifiManager == null) {
            throw new WifiException("No Wi-Fi service");
        }
        return wifiManager;
    }

    private WifiInfo getWifiInfo() throws WifiException {
        WifiInfo info = getWifiManager().getConnectionInfo();
        if (info == null) {
            throw new WifiException("No Wi-Fi connection info");
        }
        return info;
    }

    private DhcpInfo getDhcpInfo() throws WifiException {
        DhcpInfo info = getWifiManager().getDhcpInfo();
        if (info == null) {
            throw new WifiException("No DHCP info for the Wi-Fi network");
        }
        return info;
    }

    /**
     * Three separate checked types let callers tell a missing Wi-Fi report from a missing
     * connectivity service or interface.
     */
    public static class WifiException extends Exception {
        public WifiException(String message) {
            super(message);
        }
    }

    public static class NetworkException extends Exception {
        public NetworkException(String message) {
            super(message);
        }
    }

    public static class NoWifiInterfaceException extends Exception {
        public NoWifiInterfaceException(String message) {
            super(message);
        }
    }
}
