/*
 * Installs MultiDex once the base context is attached, then registers the application itself for
 * activity lifecycle callbacks in onCreate. Each callback writes a line to standard output.
 * onActivityStarted and onActivityStopped also keep a running count and update the static flag
 * visible, which is true while any activity of the app is started. The flag ignores stops and
 * starts caused by configuration changes such as rotation.
 */
package whos.wifimonitor.findwifiusers2020;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

public class MultiDexApplication extends Application implements android.app.Application.ActivityLifecycleCallbacks {

    /**
     * Static, so other code can read it without a reference to the Application. It starts false
     * and is first set true by the first activity start.
     */
    public static boolean visible;
    private int startedActivities = 0;
    /**
     * Holds isChangingConfigurations from the most recent stop, and is read by the next start to
     * decide whether that start is a real return to the foreground.
     */
    private boolean changingConfigurations = false;



    /**
     * MultiDex.install(this) runs right after the base context is attached, before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);


    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        System.out.println("ac monitoramento - criada" + " " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        System.out.println("ac monitoramento - destruida" + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        System.out.println("ac monitoramento - pausada" + activity.getLocalClassName());

    }

    @Override
    public void onActivityResumed(Activity activity) {
        System.out.println("ac monitoramento - resume" + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        System.out.println("ac monitoramento - save instace" + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // startedActivities counts started minus stopped activities.
        if(++startedActivities == 1 && !changingConfigurations){
            visible = true;
            System.out.println("app estado visivel");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // In a rotation, startedActivities falls to 0 with changingConfigurations true, so visible
        // stays true. The restarted activity brings startedActivities back to 1 while
        // changingConfigurations is still true, so nothing is logged.
        changingConfigurations = activity.isChangingConfigurations();
        // Example: a single activity moved to the background by the home button drops
        // startedActivities from 1 to 0 with changingConfigurations false, so visible becomes
        // false and the background line is logged.
        if(--startedActivities == 0 && !changingConfigurations){
            visible = false;
            System.out.println("app estado background");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here is what drives the counting; without it startedActivities stays 0 and
        // visible never changes from false.
        registerActivityLifecycleCallbacks(this);

    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }
}
