// Stand-in for the ad consent service's form (the consent service is not rebuilt): loading fails
// when there is no network connection, as the real form is fetched from the web; shown, it is a
// plain dialog offering the options the builder asked for, and the choice goes to
// onConsentFormClosed.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /** Loads the form, then calls the listener's onConsentFormLoaded(). */
    public void load() {
        ConnectivityManager connectivity =
                (ConnectivityManager) builder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (network != null && network.isConnected()) {
                builder.listener.onConsentFormLoaded();
            } else {
                builder.listener.onConsentFormError("The consent form could not be loaded: no network connection");
            }
        });
    }

    /** Shows the loaded form. */
    public void show() {
        // show() here never checks that load() succeeded, unlike the real form, which reports an
        // error to the listener when shown before it has loaded.
        final List<String> labels = new ArrayList<>();
        final List<ConsentStatus> statuses = new ArrayList<>();
        if (builder.personalizedOption) {
            labels.add("Personalised ads");
            statuses.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalizedOption) {
            labels.add("Non-personalised ads");
            statuses.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (builder.adFreeOption) {
            labels.add("Ad-free version");
            // the ad-free choice gives no consent
            statuses.add(ConsentStatus.UNKNOWN);
        }
        new AlertDialog.Builder(builder.context)
                .setTitle(String.valueOf(builder.privacyUrl))
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), (dialog, which) ->
                        builder.listener.onConsentFormClosed(statuses.get(which),
                                builder.adFreeOption && which == labels.size() - 1))
                .show();
        builder.listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;
        private boolean adFreeOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalised ads. */
        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        /** Offers non-personalised ads. */
        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        /** Offers the ad-free version. */
        public Builder withAdFreeOption() {
            adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
