// Stand-in for the ads service's request (the ads service is not rebuilt): no ad ever answers it,
// so the extras the app adds are not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /** The error code of a request that no ad answered. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /**
         * Drops the extras, which the real builder keeps for the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
