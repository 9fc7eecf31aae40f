/*
 * Runs its scan on AsyncTask's worker thread. doInBackground probes every host address of the
 * subnet from a pool of PROBE_THREADS threads, waits for all probes, then reads the neighbour
 * table through readNeighbours and builds a Host for each entry inside the subnet. Progress goes
 * through publishProgress to onProgressUpdate on the main thread. onHostFound, onScanFinished and
 * onScanError are called directly from the worker thread.
 */
package whos.wifimonitor.findwifiusers2020.tasks;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import whos.wifimonitor.findwifiusers2020.db.DbHelper;
import whos.wifimonitor.findwifiusers2020.interfaces.ProgressListener;
import whos.wifimonitor.findwifiusers2020.network.Host;
import whos.wifimonitor.findwifiusers2020.network.LocalDevice;

/**
 * Scans a subnet: probes every address so that the system learns the MAC of each device that
 * answers, then reports the devices that its neighbour (ARP) table lists inside the subnet.
 * Parameters: this device's address (first byte highest), the prefix length and the probe timeout
 * in ms.
 */
public class HostScanTask extends AsyncTask<Integer, Integer, Void> {

    /** The neighbour table; a run or test may point it at another file. */
    public static String neighbourTablePath = "/proc/net/arp";

    private static final int PROBE_THREADS = 8;
    private static final String INCOMPLETE_MAC = "00:00:00:00:00:00";

    private final ProgressListener listener;
    private final DbHelper database;

    public HostScanTask(ProgressListener listener, DbHelper database) {
        this.listener = listener;
        this.database = database;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        int prefix = params[1];
        int timeout = params[2];
        // Java shifts an int by the count mod 32, so -1 << 32 would stay -1, which is why prefix 0
        // is handled apart. Prefix 29 gives -1 << 3 = 0xfffffff8.
        int mask = prefix == 0 ? 0 : -1 << (32 - prefix);
        int network = params[0] & mask;
        int hosts = LocalDevice.hostsInSubnet(prefix);

        try {
            ExecutorService pool = Executors.newFixedThreadPool(PROBE_THREADS);
            for (int i = 1; i <= hosts; i++) {
                final int address = network + i;
                pool.execute(() -> {
                    try {
                        // The reachable result is ignored: the probe exists only so the system
                        // records the device in its neighbour table.
                        LocalDevice.toInetAddress(address).isReachable(timeout);
                    } catch (IOException e) {
                        // an address that cannot be probed is simply not found
                    }
                    // Published after every probe, failed or not, so the listener receives exactly
                    // hosts calls of 1.
                    publishProgress(1);
                });
            }
            pool.shutdown();
            // The table is read only after every probe has ended or the hour has passed. An
            // interrupt ends the scan through onScanError.
            pool.awaitTermination(1, TimeUnit.HOURS);

            List<String[]> neighbours = readNeighbours(network, mask);
            // One counter shared by every onHostFound call, starting at the number of entries.
            AtomicInteger remaining = new AtomicInteger(neighbours.size());
            for (String[] neighbour : neighbours) {
                // Each Host does a reverse name lookup and a vendor query here on the worker
                // thread. An IOException skips the remaining hosts and reports onScanError.
                listener.onHostFound(new Host(neighbour[0], neighbour[1], database), remaining);
            }
            listener.onScanFinished(true);
        } catch (IOException | InterruptedException e) {
            listener.onScanError(e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    /**
     * Returns {IP, MAC} of each complete entry of the neighbour table inside the subnet.
     */
    private static List<String[]> readNeighbours(int network, int mask) throws IOException {
        List<String[]> neighbours = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(neighbourTablePath))) {
            // the first line names the columns: IP address, HW type, flags, HW address, mask, device
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                // Integer.decode reads the flags column as hex because of its 0x prefix. Entries
                // without bit 0x2, with an all-zero MAC or with fewer than four columns are
                // skipped.
                if (columns.length < 4 || columns[3].equals(INCOMPLETE_MAC)
                        || (Integer.decode(columns[2]) & 0x2) == 0) {
                    continue;
                }
                // getByName on the dotted IPv4 text gives four bytes, which ByteBuffer reads first
                // byte highest, the same order as network and mask.
                int address = ByteBuffer.wrap(InetAddress.getByName(columns[0]).getAddress()).getInt();
                if ((address & mask) == network) {
                    neighbours.add(new String[]{columns[0], columns[3]});
                }
            }
        }
        return neighbours;
    }
}
