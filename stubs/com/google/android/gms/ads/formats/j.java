// Stand-in for the ads service's native ad (the ads service is not rebuilt): none is ever loaded.
package com.google.android.gms.ads.formats;

public class j {

    /** Releases the ad. */
    public void a() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(j ad);
    }
}
