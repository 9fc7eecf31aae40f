package whos.wifimonitor.findwifiusers2020.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    /**
     * Always uses the long duration; callers cannot choose a shorter one.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
