// Stand-in for the ads service's listener (the ads service is not rebuilt). Members as the app
// calls them: onAdFailedToLoad, k() when an ad has loaded, f() when a shown ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void k() {
    }

    public void f() {
    }
}
