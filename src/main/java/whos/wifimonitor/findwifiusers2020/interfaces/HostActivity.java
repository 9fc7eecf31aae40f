package whos.wifimonitor.findwifiusers2020.interfaces;

/**
 * A screen that runs a background task and shows its errors.
 */
public interface HostActivity {

    <T extends Throwable> void onError(T throwable);
}
