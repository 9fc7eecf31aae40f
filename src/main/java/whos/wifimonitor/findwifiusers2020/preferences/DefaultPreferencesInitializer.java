package whos.wifimonitor.findwifiusers2020.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

public class DefaultPreferencesInitializer {

    /**
     * The constructor's call is its only effect; the instance keeps no state.
     */
    public DefaultPreferencesInitializer(Context context) {
        // Loads the default shared preferences; the result is not kept
        PreferenceManager.getDefaultSharedPreferences(context);
    }
}
