/*
 * Turns one line of the vendor list into a {prefix, name} pair for DbHelper.insertVendor, or into
 * null so the line is skipped.
 */
package whos.wifimonitor.findwifiusers2020.fetcher;

import java.util.Locale;

import whos.wifimonitor.findwifiusers2020.db.DbHelper;
import whos.wifimonitor.findwifiusers2020.interfaces.RecordParser;

/**
 * Reads the lines of gitweb.txt: a MAC prefix of six hex digits, white space, then the vendor's
 * name. Lines starting with # are comments.
 */
public class WifiUserFetcher implements RecordParser {

    @Override
    public String[] parseLine(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return null;
        }

        // The limit of 2 keeps spaces inside the name. "00a0c9  Some Vendor" gives {"00A0C9",
        // "Some Vendor"}, while a prefix alone or a non-hex prefix gives null.
        String[] cells = trimmed.split("\\s+", 2);
        if (cells.length < 2 || !cells[0].matches("[0-9A-Fa-f]{6}")) {
            return null;
        }
        return new String[]{cells[0].toUpperCase(Locale.ROOT), cells[1]};
    }

    @Override
    public long insertRecord(DbHelper database, String[] cells) {
        return database.insertVendor(cells[0], cells[1]);
    }
}
