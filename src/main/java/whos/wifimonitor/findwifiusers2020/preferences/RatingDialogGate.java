package whos.wifimonitor.findwifiusers2020.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingDialogGate {

    private Context context;
    private SharedPreferences preferences;

    public RatingDialogGate(Context context) {
        this.context = context;
    }

    public boolean shouldShowRatingDialog() {
        preferences = context.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE);
        // A missing "show_never" key reads as false, so the dialog shows until that flag is stored
        // as true.
        return !preferences.getBoolean("show_never", false);
    }
}
