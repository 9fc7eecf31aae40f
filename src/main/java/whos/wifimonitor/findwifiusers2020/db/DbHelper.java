/*
 * Opens the app's SQLite database through SQLiteOpenHelper, creating the vendor table on first
 * use, and hands out one shared instance. An import calls open, beginTransaction, insertVendor for
 * each row, setTransactionSuccessful and endTransaction, in that order. All of these work on the
 * database field that open sets. getVendor reads through its own readable handle, so it does not
 * need open.
 */
package whos.wifimonitor.findwifiusers2020.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The UsuariosWifi database: the vendor of each MAC prefix, imported once from the bundled
 * gitweb.txt. One instance serves the whole app.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "UsuariosWifi";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_VENDORS = "fabricantes";
    private static final String COLUMN_PREFIX = "prefixo";
    private static final String COLUMN_VENDOR = "fabricante";

    private static DbHelper instance;
    private SQLiteDatabase database;

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the shared helper holds no reference to the screen
            // that asked for it.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The prefix is the primary key, so each prefix has at most one vendor and a repeat insert
        // fails.
        db.execSQL("CREATE TABLE " + TABLE_VENDORS + " (" + COLUMN_PREFIX + " TEXT PRIMARY KEY, "
                + COLUMN_VENDOR + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only the first version.
    }

    public void open() {
        // Must run before the transaction and insert methods, because they all use this field.
        database = getWritableDatabase();
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        // Without an earlier setTransactionSuccessful, the rows inserted since beginTransaction
        // are rolled back.
        database.endTransaction();
    }

    /**
     * Returns the new row id, or -1 when the row could not be inserted, as for a prefix that is
     * already there.
     */
    public long insertVendor(String macPrefix, String vendor) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PREFIX, macPrefix);
        values.put(COLUMN_VENDOR, vendor);
        return database.insert(TABLE_VENDORS, null, values);
    }

    /**
     * Returns the vendor of a MAC prefix (six upper-case hex digits), or null when it is unknown.
     */
    public String getVendor(String macPrefix) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_VENDORS, new String[]{COLUMN_VENDOR},
                COLUMN_PREFIX + " = ?", new String[]{macPrefix}, null, null, null)) {
            // Compares the stored text exactly, so callers pass the prefix upper-cased as the
            // parser stores it. When no row matches, moveToFirst is false and the result is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
