// Stand-in for the ads service's listener (the ads service is not rebuilt). Members as the app
// calls them: onAdFailedToLoad, onAdLoaded, onAdClosed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
