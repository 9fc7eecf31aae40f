/*
 * Imports a bundled text asset into the database on a background thread, one line at a time, using
 * a RecordParser that splits each line into cells and inserts them. onPreExecute takes the Context
 * from the host, and doInBackground needs it to open the asset. Failures are sent through
 * publishProgress to the host's onError. When the task finishes, the host, cast to SplashActivity,
 * moves on to the main screen. The host is held through a weak reference.
 */
package whos.wifimonitor.findwifiusers2020.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import whos.wifimonitor.findwifiusers2020.Activities.SplashActivity;
import whos.wifimonitor.findwifiusers2020.db.DbHelper;
import whos.wifimonitor.findwifiusers2020.interfaces.HostActivity;
import whos.wifimonitor.findwifiusers2020.interfaces.RecordParser;

public class DataImportTask extends AsyncTask<Void,String,Void> {
    /**
     * Every callback checks get() for null before touching the host, so the task never keeps a
     * destroyed activity alive.
     */
    protected WeakReference<HostActivity> activityRef;
    protected DbHelper database;
    RecordParser lineParser;
    /**
     * Set only in onPreExecute on the UI thread, before doInBackground reads it to open the asset.
     */
    protected Context context;

    public DataImportTask(DbHelper database, RecordParser lineParser, HostActivity host)
    {
        this.database=database;
        activityRef = new WeakReference<>(host);
        this.lineParser = lineParser;
    }
    @Override
    protected Void doInBackground(Void... voids) {
        database.open();
        // All lines of the bundled asset are inserted within a single transaction
        database.beginTransaction();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("gitweb.txt")));
            String line;

            while ((line = reader.readLine()) != null) {

                // A cancelled task returns here, and the finally block still ends the transaction
                // without marking it successful.
                if(isCancelled()) return null;
                String[] line_cells =lineParser.parseLine(line);
                // A null result from the parser skips the line without failing the import.
                if(line_cells == null)
                    continue;




                // A result of -1 from insertRecord aborts the whole import at the first failed
                // row.
                if ( lineParser.insertRecord(database, line_cells) == -1){
                    publishProgress("Failed to insert data into the database. Please run this operation again");
                    return null;
                }
            }
            // Reached only when the loop ends normally, because the early returns and the catch
            // block all skip this call.
            database.setTransactionSuccessful();
        } catch (Exception ex)
        {
            // The exception text reaches the host through onProgressUpdate as an error message.
            publishProgress(ex.toString());
        }finally {
            // The finally block runs on every path, including the early returns, so the
            // transaction is ended and the reader closed.
            database.endTransaction();
            if(reader != null)
                try {
                    reader.close();
                } catch (IOException ex){}
        }

        return null;
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        HostActivity host=activityRef.get();
        if(host==null)
            return;
        ((SplashActivity)host).proceedToMain();
    }
    @Override
    protected void onProgressUpdate(String... values) {
        HostActivity host=activityRef.get();
        if(host!=null)
            host.onError(new Exception(values[0]));
    }
    @Override
    protected void onPreExecute() {
        HostActivity host=activityRef.get();
        if(host==null)
            return;
        // The host must also be a Context for the asset lookup.
        context=(Context)host;
    }
}
