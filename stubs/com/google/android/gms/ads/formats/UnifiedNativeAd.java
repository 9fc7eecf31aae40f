// Stand-in for the ads service's native ad (the ads service is not rebuilt): none is ever loaded.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    /** Releases the ad. */
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
