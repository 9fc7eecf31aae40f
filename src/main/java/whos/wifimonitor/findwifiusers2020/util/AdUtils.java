/*
 * UI helpers. loadNativeAd requests one native ad through the Google Mobile Ads AdLoader and swaps
 * the placeholder's content when the ad arrives. copyToClipboard puts plain text on the system
 * clipboard.
 */
package whos.wifimonitor.findwifiusers2020.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import whos.wifimonitor.findwifiusers2020.Activities.SplashActivity;
import whos.wifimonitor.findwifiusers2020.R;

public class AdUtils {

    private static final String NATIVE_AD_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID";

    /**
     * Asks for a native ad and, when one loads, shows adLayout in the activity's
     * fl_adplaceholder in place of the previous ad. With collapseUntilLoaded the placeholder
     * takes no room before that.
     */
    public static void loadNativeAd(final UnifiedNativeAd previousAd, final Activity activity, final int adLayout,
                                    boolean collapseUntilLoaded) {
        // The activity's layout must contain fl_adplaceholder, because the view is used without a
        // null check.
        final FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        if (collapseUntilLoaded) {
            placeholder.setVisibility(View.GONE);
        }

        AdLoader adLoader = new AdLoader.Builder(activity, NATIVE_AD_UNIT_ID)
                .forUnifiedNativeAd(ad -> {
                    if (previousAd != null) {
                        // The old ad is released only once a new one has loaded, so a failed load
                        // leaves the current placeholder content as it was.
                        previousAd.destroy();
                    }
                    placeholder.removeAllViews();
                    // With attachToRoot false, inflate returns the inflated view itself, which
                    // addView then adds exactly once.
                    placeholder.addView(activity.getLayoutInflater().inflate(adLayout, placeholder, false));
                    placeholder.setVisibility(View.VISIBLE);
                })
                .build();
        AdRequest.Builder request = new AdRequest.Builder();
        if (!SplashActivity.personalizedAds) {
            // When personalized ads are off, the extras bundle from SplashActivity goes with the
            // request for the AdMob adapter.
            request.addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adRequestExtras);
        }
        adLoader.loadAd(request.build());
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text doubles as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
