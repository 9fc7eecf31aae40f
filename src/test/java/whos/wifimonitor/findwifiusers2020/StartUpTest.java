/*
 * Launches SplashActivity under Robolectric in different states and checks where it goes next:
 * MainActivity, a store page, PActivity for a listed package, or a notice dialog that ends it.
 * Each test starts from Fixtures.newInstall(), launch() takes the splash through setup(), and the
 * started intent is read with Fixtures.nextStartedActivity(). Static fields carry state between
 * the app and the assertions: ConsentInformation.inEea, SplashActivity.catalogUrl and
 * personalizedAds, and MultiDexApplication.visible. The vendor import is checked both through a
 * first launch and by running DataImportTask again by hand.
 */
package whos.wifimonitor.findwifiusers2020;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whos.wifimonitor.findwifiusers2020.Fixtures.app;
import static whos.wifimonitor.findwifiusers2020.Fixtures.idle;
import static whos.wifimonitor.findwifiusers2020.Fixtures.nextStartedActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import whos.wifimonitor.findwifiusers2020.Activities.MainActivity;
import whos.wifimonitor.findwifiusers2020.Activities.PActivity;
import whos.wifimonitor.findwifiusers2020.Activities.SplashActivity;
import whos.wifimonitor.findwifiusers2020.db.DbHelper;
import whos.wifimonitor.findwifiusers2020.fetcher.WifiUserFetcher;
import whos.wifimonitor.findwifiusers2020.tasks.DataImportTask;

/** The splash, consent, routing, access check and the vendor database import. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.newInstall();
    }

    private static ActivityController<SplashActivity> launch(Intent intent) {
        // setup() runs create, start, post-create, resume and visible. Work the splash posts to
        // the main looper still needs idle(), which the consent tests call.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /** The latest dialog shows the given notice, and its button ends the splash. */
    private static void assertNoticeEndsTheSplash(SplashActivity splash, int notice) {
        // The first idle() lets the dialog appear, and the second lets the button's handling reach
        // finish().
        idle();
        // The cast expects an androidx AlertDialog, so a platform dialog here fails the test.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(notice),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
    }

    private static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void newInstallImportsTheVendorsThenOpensTheMainScreenAndALaterLaunchSkipsTheImport() throws Exception {
        // A first launch after a new install imports the vendor list and then goes on to
        // MainActivity.
        SplashActivity splash = launch(null).get();
        assertEquals(MainActivity.class.getName(), startedClass(nextStartedActivity()));

        DbHelper database = DbHelper.getInstance(app());
        assertEquals("Raspberry Pi Foundation", database.getVendor("B827EB"));
        try (Cursor rows = database.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM fabricantes", null)) {
            rows.moveToFirst();
            assertEquals(15, rows.getInt(0)); // the comment line is skipped
        }
        assertTrue(MultiDexApplication.visible);

        // Importing the same lines again fails and toasts, as the hand-run task below shows, so a
        // toast count of 0 proves this second launch skipped the import.
        launch(null);
        assertEquals(MainActivity.class.getName(), startedClass(nextStartedActivity()));
        assertEquals(0, ShadowToast.shownToastCount());

        // importing the same lines again fails on the first one and says so
        new DataImportTask(database, new WifiUserFetcher(), splash).execute();
        // Even after the failed import, the task still opens MainActivity, and the user learns of
        // the failure only through the toast.
        assertEquals(MainActivity.class.getName(), startedClass(nextStartedActivity()));
        assertEquals("Failed to insert data into the database. Please run this operation again",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vendorLinesAreReadAndOtherLinesSkipped() {
        WifiUserFetcher parser = new WifiUserFetcher();
        // A valid line is trimmed, and its six hex digits are upper-cased into the prefix; the
        // rest of the line becomes the name.
        assertArrayEquals(new String[]{"B827EB", "Raspberry Pi Foundation"}, parser.parseLine(" b827eb Raspberry Pi Foundation"));
        // Null comes back for a line starting with #, a blank line, a five-character prefix, a
        // prefix containing G, and a prefix with no name after it.
        assertNull(parser.parseLine("# 000000 comment"));
        assertNull(parser.parseLine("   "));
        assertNull(parser.parseLine("B827E Short prefix"));
        assertNull(parser.parseLine("B827EG Not hex"));
        assertNull(parser.parseLine("B827EB"));
    }

    @Test
    public void offlineNoticeRetriesByRecreatingTheScreen() throws Exception {
        Fixtures.goOffline();
        ActivityController<SplashActivity> controller = launch(null);
        SplashActivity first = controller.get();
        // Offline, the no-internet message is shown, and the loading view is INVISIBLE, so it
        // still takes up its layout space.
        assertEquals(View.VISIBLE, first.findViewById(R.id.msgseminternet).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.carregando).getVisibility());

        // Retry recreates the activity, so after idle() the controller holds a new instance and
        // the splash starts over.
        first.findViewById(R.id.btntentarnovamente).performClick();
        idle();
        assertNotSame(first, controller.get());
    }

    @Test
    public void consentFormInTheEeaGoesOnOrEndsTheSplash() throws Exception {
        ConsentInformation.inEea = true;
        String[] expected = {"personalised", "non-personalised", "ad-free"};
        // Each option gets its own launch, and items are clicked by index in the form's order:
        // personalised, non-personalised, ad-free.
        for (int option = 0; option < 3; option++) {
            SplashActivity splash = launch(null).get();
            idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
            if (option < 2) {
                assertEquals(expected[option], MainActivity.class.getName(), startedClass(nextStartedActivity()));
                // personalizedAds is true only for the first option, and both ad choices go on to
                // MainActivity.
                assertEquals(option == 0, SplashActivity.personalizedAds);
            } else {
                assertNoticeEndsTheSplash(splash, R.string.versaoPaga);
            }
        }
    }

    @Test
    public void consentFormErrorShowsItsNoticeAndEndsTheSplash() throws Exception {
        ConsentInformation.inEea = true;
        Fixtures.goOffline(); // the form cannot load
        SplashActivity splash = launch(null).get();
        assertNoticeEndsTheSplash(splash, R.string.OcorreuErroConsentDialog);
        // The error path ends the splash without starting any activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void tipoExtraRoutesToTheStoreOrGoesOn() throws Exception {
        // "update" opens the market page of the app's own package, com.example.other opens that
        // package's page, and "news" goes on to MainActivity.
        launch(new Intent().putExtra("tipo", "update"));
        assertEquals("market://details?id=whos.wifimonitor.findwifiusers2020",
                nextStartedActivity().getData().toString());
        launch(new Intent().putExtra("tipo", "com.example.other"));
        assertEquals("market://details?id=com.example.other", nextStartedActivity().getData().toString());
        launch(new Intent().putExtra("tipo", "news"));
        assertEquals(MainActivity.class.getName(), startedClass(nextStartedActivity()));
    }

    @Test
    public void listedPackageOpensTheCatalogSiteAndAnUnlistedOneTheApp() throws Exception {
        // Binding to port 0 picks a free loopback port. Paths ending in package.html return the
        // package list, and every other path returns a page with a URL in a span of class site.
        HttpServer catalog = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler, which runs on the server's thread, see the page
        // that is swapped in later.
        String[] packages = {"<div><ul><li class='package'>com.example.other</li>"
                + "<li class='big package'>whos.wifimonitor.findwifiusers2020</li></ul></div>"};
        catalog.createContext("/", exchange -> {
            String page = exchange.getRequestURI().getPath().endsWith("package.html") ? packages[0]
                    : "<p>site</p><div><span class='site'>https://example.org/pagina</span></div>";
            // ISO-8859-1 gives one byte per character, so body.length is the byte count sent in
            // the headers.
            byte[] body = page.getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        catalog.start();
        try {
            SplashActivity.catalogUrl = "http://127.0.0.1:" + catalog.getAddress().getPort() + "/";
            launch(null);
            // The app's own package sits in an item whose classes are "big package", and it still
            // counts as listed, so PActivity opens and loads the URL from the site span.
            Intent page = nextStartedActivity();
            assertEquals(PActivity.class.getName(), startedClass(page));
            PActivity web = Robolectric.buildActivity(PActivity.class, page).setup().get();
            assertEquals("https://example.org/pagina",
                    shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

            // With only another package listed, the splash goes on to MainActivity.
            packages[0] = "<p class='package'>com.example.other</p>";
            launch(null);
            assertEquals(MainActivity.class.getName(), startedClass(nextStartedActivity()));
        } finally {
            // stop(0) frees the port without waiting, and it runs in finally even when an
            // assertion fails.
            catalog.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "pt")
    public void subscribesToTheTopicOfTheSystemLanguage() throws Exception {
        launch(null);
        nextStartedActivity();
        // Under the pt qualifier, the splash subscribes to the "portugues" topic.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("portugues"));
    }

    @Test
    public void visibleWhileAnActivityIsStarted() {
        ActivityController<PActivity> controller = Robolectric.buildActivity(PActivity.class).setup();
        assertTrue(MultiDexApplication.visible);
        // Pausing and stopping the only activity turns visible off, so the flag follows started
        // activities, not created ones.
        controller.pause().stop();
        assertFalse(MultiDexApplication.visible);
    }
}
