/*
 * HostScanTask calls onProgress with 1 for each probed address on the main thread. It then calls
 * onHostFound for each neighbour, followed by onScanFinished(true) or onScanError, from its worker
 * thread.
 */
package whos.wifimonitor.findwifiusers2020.interfaces;

import java.util.concurrent.atomic.AtomicInteger;

import whos.wifimonitor.findwifiusers2020.network.Host;

/**
 * Receives the progress and results of a HostScanTask.
 */
public interface ProgressListener {

    void onProgress(int value);

    /**
     * hostNum starts at the number of hosts to report and is shared by all of them.
     */
    void onHostFound(Host host, AtomicInteger hostNum);

    void onScanFinished(boolean value);

    <T extends Throwable> void onScanError(T error);
}
