/*
 * Runs the app's startup sequence. onCreate checks connectivity, starts a topic task, sets up the
 * ad SDK and an interstitial, then requests a consent update. The consent status, or a consent
 * form for users in the EEA or of unknown location, sets personalizedAds and leads to
 * routeByIntentType. That method opens a store page or loads an interstitial with retries. Once an
 * ad loads or the retries run out, a background task reads a remote package list and site page,
 * and onAccessChecked opens either PActivity or the local path. The local path imports data when
 * the database file is missing and otherwise opens MainActivity. Static fields carry state between
 * these asynchronous steps.
 */
package whos.wifimonitor.findwifiusers2020.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import h.a.k.Collector;
import h.a.k.Evaluator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import whos.wifimonitor.findwifiusers2020.MultiDexApplication;
import whos.wifimonitor.findwifiusers2020.R;
import whos.wifimonitor.findwifiusers2020.db.DbHelper;
import whos.wifimonitor.findwifiusers2020.fetcher.WifiUserFetcher;
import whos.wifimonitor.findwifiusers2020.interfaces.ErrorListener;
import whos.wifimonitor.findwifiusers2020.interfaces.HostActivity;
import whos.wifimonitor.findwifiusers2020.tasks.DataImportTask;
import whos.wifimonitor.findwifiusers2020.tasks.LanguageTopicTask;
import whos.wifimonitor.findwifiusers2020.util.ToastHelper;

public class SplashActivity extends AppCompatActivity implements HostActivity, ErrorListener {

    /**
     * Kept as a field so that onConsentFormLoaded can show the same form instance that
     * showConsentForm built and loaded.
     */
    private ConsentForm consentForm;

    private InterstitialAd interstitialAd;
    /**
     * Set to true only when the consent SDK reports an EEA-or-unknown location, whether or not the
     * update succeeded.
     */
    public static boolean unionConsent;
    /**
     * Read by loadInterstitialAd. onCreate resets it to true, and only a NON_PERSONALIZED consent
     * status sets it to false.
     */
    public static boolean personalizedAds;

    /**
     * Counts failed interstitial loads. onCreate resets it to 0, so the retry button's recreate()
     * gets a fresh set of attempts.
     */
    private int adFailCount;

    /**
     * Created only in onAccessChecked, just before the database path starts, so that onError can
     * post work to the UI thread.
     */
    private Handler mainHandler;

    private DbHelper database;

    /**
     * Builds and sends one interstitial request. The outcome arrives asynchronously at the
     * listener that loadAdWithFallback installs, not as a return value.
     */
    private void loadInterstitialAd() {
        System.out.println("requestad intersplash");
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // non-personalized ads carry the "npa" extras
        if (!personalizedAds) {
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras);
        }
        AdRequest adRequest = adRequestBuilder.build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the offline panel in place of the loading text. onCreate still carries on with startup
     * after this call. The button rebuilds the activity, which runs onCreate again from the start.
     */
    private void showOfflineMessage() {
        LinearLayout msgseminternet;
        msgseminternet = findViewById(R.id.msgseminternet);
        msgseminternet.setVisibility(View.VISIBLE);

        TextView carregando;
        carregando = findViewById(R.id.carregando);
        carregando.setVisibility(View.INVISIBLE);

        Button btntentarnovamente;
        btntentarnovamente = findViewById(R.id.btntentarnovamente);

        btntentarnovamente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recreate();
            }
        });
    }

    /**
     * Holds the last "tipo" extra read by routeByIntentType.
     */
    static String intentType;

    /**
     * "update" opens this app's store page, and "news" takes the ad path. Any other value is
     * treated as a package id to open in the store. Store routes never reach checkAppAccess.
     * Launching with no extras makes getExtras() return null, which throws and falls back to the
     * ad path.
     */
    private void routeByIntentType() {
        try {
            intentType = getIntent().getExtras().getString("tipo");

            if (intentType.equals("update")) {
                openOwnStorePage();
            } else if (intentType.equals("news")) {
                loadAdWithFallback();
            } else {
                openPlayStore(intentType);
            }
        } catch (Exception e) {
            loadAdWithFallback();
        }
    }

    private void openPlayStore(String bundleId) {
        try {
            // Tries the market: scheme first. If no installed app handles it, the web store URL
            // for the same id is opened.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bundleId)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + bundleId)));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when there is no active network, and also when one exists but is not
        // connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * checkAppAccess runs either after the third failed load or when onAdLoaded() is called.
     */
    private void loadAdWithFallback() {
        // Setting the listener replaces any earlier one, so each call to this method restarts the
        // retry logic on the same interstitialAd.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The count is read before it is incremented. Failures at counts 0 and 1 retry,
                // and the failure at count 2 (the third in total) moves on. After that no further
                // load is started.
                if (adFailCount <= 1)
                    loadInterstitialAd();
                else
                    checkAppAccess();
                adFailCount++;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A success after any number of retries moves on to the access check. The ad stays
                // loaded for startMainActivity to show.
                checkAppAccess();
            }
        });

        loadInterstitialAd();
    }

    /**
     * The form works in three steps: load() fetches it asynchronously, onConsentFormLoaded shows
     * it, and onConsentFormClosed acts on the user's choice. If the privacy link resource fails to
     * parse, privacyUrl stays null.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.linkpolitica));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder formBuilder = new ConsentForm.Builder(this, privacyUrl);

        formBuilder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Choosing the ad-free option ends startup: the dialog's button finishes the
                // activity without routing anywhere.
                if (userPrefersAdFree) {
                    AlertDialog.Builder alert1 = new AlertDialog.Builder(SplashActivity.this);
                    alert1.setMessage(getString(R.string.versaoPaga));

                    alert1.setPositiveButton(getString(R.string.entendiAlertDialog), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alert1.show();
                } else {
                    // UNKNOWN here means the form closed without a choice, so a new form is built
                    // and shown again until the user picks one.
                    if (consentStatus == ConsentStatus.UNKNOWN)
                        showConsentForm();
                    else {
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED)
                            personalizedAds = false;
                        if (consentStatus == ConsentStatus.PERSONALIZED)
                            personalizedAds = true;
                        routeByIntentType();
                    }
                }
            }

            @Override
            public void onConsentFormError(String s) {
                // A form error also ends startup: the user sees a message, and the activity
                // finishes when they confirm it.
                AlertDialog.Builder alert1 = new AlertDialog.Builder(SplashActivity.this);

                alert1.setMessage(getString(R.string.OcorreuErroConsentDialog));

                alert1.setPositiveButton(getString(R.string.entendiAlertDialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                alert1.show();
            }

            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }
        });

        // All three choices are offered. The ad-free one is handled by the userPrefersAdFree
        // branch above.
        formBuilder.withPersonalizedAdsOption();
        formBuilder.withNonPersonalizedAdsOption();
        formBuilder.withAdFreeOption();
        consentForm = formBuilder.build();

        consentForm.load();
    }

    /**
     * Does the network reads off the UI thread. onPostExecute passes the Boolean result back on
     * the UI thread.
     */
    private class PackageCheckTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String bundleName;

            // The result stays false unless this app's package name appears in the remote list.
            // Any exception also forces it to false.
            Boolean connected = false;

            List<String> appPackages = new ArrayList<>();
            String currentPackage = getPackageName();

            try {
                // Fetches package.html with a 7-second timeout. Because HTTP errors are not
                // ignored, an error status throws into the catch and yields false. The body is
                // decoded as ISO-8859-15.
                Connection con1 = Jsoup.connect(catalogUrl + "package.html");
                con1.ignoreHttpErrors(false);
                con1.userAgent("Mozilla");
                con1.timeout(7000);
                con1.method(Connection.Method.GET);
                String html = new String(con1.execute().bodyAsBytes(), "ISO-8859-15");

                Element doc1 = Jsoup.parse(html);

                // Every element with CSS class "package" adds its text to appPackages, in document
                // order.
                for (int x = 0; x < Collector.collect(new Evaluator.Class("package"), doc1).size(); x++) {
                    bundleName = Collector.collect(new Evaluator.Class("package"), doc1).get(x).text();
                    appPackages.add(bundleName);
                }

                // is this app's package listed remotely?
                for (String pkg : appPackages) {
                    System.out.println("rodando for");
                    if (currentPackage.equals(pkg))
                        connected = true;
                }

                if (connected) {
                    // site.html is fetched only for a listed package. siteUrl takes the text of
                    // the first element with class "site". If there is no such element, get(0)
                    // throws and the result becomes false.
                    Connection con2 = Jsoup.connect(catalogUrl + "site.html");
                    con2.ignoreHttpErrors(false);
                    con2.userAgent("Mozilla");
                    con2.timeout(7000);
                    con2.method(Connection.Method.GET);
                    html = new String(con2.execute().bodyAsBytes(), "ISO-8859-15");

                    Element doc2 = Jsoup.parse(html);

                    siteUrl = Collector.collect(new Evaluator.Class("site"), doc2).get(0).text();
                }
            } catch (Exception e) {
                System.out.println("fail splash" + e.getMessage());
                connected = false;
            }

            return connected;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onAccessChecked(result);
        }
    }

    /**
     * Called from the ad listener, either after a successful load or after the third failed load.
     */
    private void checkAppAccess() {
        new PackageCheckTask().execute();
    }

    /**
     * Where package.html and site.html are read from; a run or test may point it at a local server.
     */
    public static String catalogUrl = "https://catalog.example/usuarioswifi/";

    /**
     * Written only by PackageCheckTask, and read by onAccessChecked only when access was granted.
     */
    public static String siteUrl;

    /**
     * Filled with "npa" = "1" in onCreate. It is attached to a request only when personalizedAds
     * is false.
     */
    public static Bundle adRequestExtras = new Bundle();

    /**
     * The main screen starts first, so the interstitial appears over it. It is shown only when
     * interstitialAd.isLoaded() is true and MultiDexApplication.visible is set.
     */
    public void startMainActivity() {
        final Intent mainIntent = new Intent(this, MainActivity.class);
        // MainActivity is started without finishing this activity.
        startActivity(mainIntent);

        if (interstitialAd != null &&
                interstitialAd.isLoaded() &&
                MultiDexApplication.visible) {
            interstitialAd.show();
        }
    }

    /**
     * Same market-then-web fallback as openPlayStore, but for this app's own id.
     */
    public void openOwnStorePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=whos.wifimonitor.findwifiusers2020")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=whos.wifimonitor.findwifiusers2020")));
        }
    }

    public void initDatabaseAndStart() {
        // If the "UsuariosWifi" database file already exists, the import is skipped. Otherwise
        // DataImportTask runs with this activity as its host and error listener.
        if (getDatabasePath("UsuariosWifi").exists()) {
            startMainActivity();
        } else {
            database = DbHelper.getInstance(getApplicationContext());

            DataImportTask task = new DataImportTask(database,
                    new WifiUserFetcher(), this);
            task.execute();
        }
    }

    public void onAccessChecked(boolean allowed) {
        // Because of short-circuiting, siteUrl is read only when allowed is true. For example, a
        // listed package whose "site" element has empty text still takes the local path.
        if (!allowed || siteUrl.equals("")) {
            // Created before the import starts, so that errors reported during it can be posted to
            // the main looper.
            mainHandler = new Handler(Looper.getMainLooper());

            initDatabaseAndStart();
        } else {
            Intent intent = new Intent(this, PActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the main screen by way of startMainActivity.
     */
    public void proceedToMain() {
        startMainActivity();
    }

    @Override
    public void onTopicUpdated(String result) {
        // A null result means the topic update failed. Both outcomes are only logged.
        if (result == null) {
            System.out.println("Falha ao atualizar topico");
        } else {
            System.out.println("Topico atualizado para " + result);
        }
    }

    @Override
    public <T extends Throwable> void onError(T throwable) {
        // Posting through mainHandler runs the toast on the main thread, whichever thread reports
        // the error.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(getApplicationContext(),
                        throwable.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The offline panel is shown, but the rest of onCreate still runs, including the consent
        // request.
        if (!isNetworkAvailable(this)) showOfflineMessage();

        LanguageTopicTask task = new LanguageTopicTask(this);
        task.execute();

        adFailCount = 0;

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Personalized is the default until a consent status says otherwise. The npa extras are
        // prepared now and used only if that changes.
        personalizedAds = true;
        adRequestExtras.putString("npa", "1");

        final ConsentInformation consentInformation =
                ConsentInformation.getInstance(this);
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};
        // Every path ends in either the consent form or routeByIntentType. When
        // consentInformation.isRequestLocationInEeaOrUnknown() is false, startup goes straight on.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                System.out.println("ok consent info");
                // Within the EEA-or-unknown case, a known status is applied directly, and only
                // UNKNOWN opens the form.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    unionConsent = true;
                    System.out.println("consent uniao");
                    if (consentStatus == ConsentStatus.UNKNOWN)
                        showConsentForm();
                    else {
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED)
                            personalizedAds = false;
                        if (consentStatus == ConsentStatus.PERSONALIZED)
                            personalizedAds = true;
                        routeByIntentType();
                    }
                }
                else {
                    routeByIntentType();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                System.out.println("Fail consent info");
                // If the update fails while isRequestLocationInEeaOrUnknown() is true, the form is
                // always shown, because there is no status to read.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    unionConsent = true;
                    System.out.println("consent uniao");
                    showConsentForm();
                }
                else {
                    routeByIntentType();
                }
            }
        });
    }
}
