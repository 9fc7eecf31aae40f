/*
 * A Robolectric test with no assertions. It seeds the Wi-Fi network state, launches the launcher
 * activity, then keeps draining the main looper and opening each activity the app starts, until a
 * run of quiet rounds passes. It then prints the last activity's visible texts, any alert dialog
 * still showing and the last toast. The catalog system property, when set, replaces
 * SplashActivity.catalogUrl before any activity starts.
 */
package whos.wifimonitor.findwifiusers2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import whos.wifimonitor.findwifiusers2020.Activities.SplashActivity;

/**
 * Starts the app as the phone would, with Robolectric as the phone: the launcher activity first,
 * then each activity that the app asks for, until the app has nothing left to do. Prints the
 * screen reached and the texts it shows. Run it with: mvn -q test -Dtest=AppStart
 * (-Dcatalog=http://127.0.0.1:8000/ reads the catalog pages from a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty("catalog") != null) {
            SplashActivity.catalogUrl = System.getProperty("catalog");
        }
        Application app = RuntimeEnvironment.getApplication();
        // The phone keeps the last network state as a sticky broadcast.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The extra carries the current Wi-Fi NetworkInfo from the shadow connectivity manager, so
        // a receiver registered later still gets it at once.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));

        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // AsyncTask work runs on this pool, so its active count shows whether background tasks are
        // still running.
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Each round idles the main looper, takes at most one started activity and sleeps 50 ms. A
        // started activity, a busy background thread or pending main-looper work resets quiet to
        // 0, so the loop ends only after 20 rounds in a row, about one second, with nothing
        // happening.
        for (int quiet = 0; quiet < 20; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = open(next);
            } else if (next != null) {
                System.out.println("The app asks the phone to open " + next.getData());
            }
            if (next != null || background.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            }
            Thread.sleep(50);
        }

        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is still showing is reported.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class name comes from the intent's component, so open needs an explicit intent.
        // setup then takes the activity through create, start and resume.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opening " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Returning on an invisible or gone view skips its whole subtree, so only text a user
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
