/*
 * HostScanTask builds one Host per neighbour entry. The constructor resolves all four fields at
 * once, so the object never changes and its getters never touch the network or database. Every
 * field is a String, which keeps it serializable.
 */
package whos.wifimonitor.findwifiusers2020.network;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Locale;

import whos.wifimonitor.findwifiusers2020.db.DbHelper;

/**
 * A device found on the network: its address, MAC, name and vendor.
 */
public class Host implements Serializable {

    private final String ipAddress;
    private final String macAddress;
    private final String hostname;
    private final String vendor;

    /**
     * Looks up the name (the IP itself when the address has none) and the vendor.
     */
    public Host(String ipAddress, String macAddress, DbHelper database) throws IOException {
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        // For an IP literal, getByName does no lookup. getCanonicalHostName then does a reverse
        // lookup, so this line blocks on the network.
        this.hostname = InetAddress.getByName(ipAddress).getCanonicalHostName();
        this.vendor = findMacVendor(macAddress, database);
    }

    /**
     * Returns the vendor of the MAC's first three bytes, or null when the database does not know
     * it. A MAC without six hex digits throws.
     */
    public static String findMacVendor(String macAddress, DbHelper database) throws IOException {
        // Separators of any kind are dropped before the digits are counted. "aa-bb-cc-dd-ee-ff"
        // keeps aabbccddeeff and queries "AABBCC".
        String digits = macAddress.replaceAll("[^0-9A-Fa-f]", "");
        if (digits.length() < 6) {
            throw new IOException("Invalid MAC address: " + macAddress);
        }
        return database.getVendor(digits.substring(0, 6).toUpperCase(Locale.ROOT));
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getHostname() {
        return hostname;
    }

    public String getVendor() {
        return vendor;
    }
}
