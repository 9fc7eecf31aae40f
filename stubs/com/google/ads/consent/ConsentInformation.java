// Stand-in for the ad consent service's information (the consent service is not rebuilt): the
// update answers on the main looper with the status and the in-EEA flag held here, which a test
// may set.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public static ConsentStatus status = ConsentStatus.UNKNOWN;
    public static boolean inEea = false;

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Ignores the publisher ids and asks no server, unlike the real service; the status is
        // read before the post.
        final ConsentStatus answer = status;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(answer));
    }

    /** Whether the user is in the EEA, or where is unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }
}
