// Stand-in for the ads service's start-up call (the ads service is not rebuilt): nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Empty, unlike the real start-up.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
