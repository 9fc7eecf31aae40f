package whos.wifimonitor.findwifiusers2020.interfaces;

import whos.wifimonitor.findwifiusers2020.db.DbHelper;

/**
 * Turns the lines of an imported data file into database rows.
 */
public interface RecordParser {

    /**
     * Returns the cells of a data line, or null for a line to skip.
     */
    String[] parseLine(String line);

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    long insertRecord(DbHelper database, String[] cells);
}
