/*
 * Drives the result, detail and block-tutorial screens under Robolectric and checks what each one
 * shows, copies and starts. Each test starts from Fixtures.newInstall(). The database opened in
 * setUp holds one vendor prefix, and every Host here is built against it. result() builds a fresh
 * ResultActivity from the scanned hosts, the device itself and a router IP. State left by one
 * screen is read by the next one in the same test, such as the rating choice or the static
 * interstitial. Started intents are read back from the application's shadow in the order they were
 * started, and copied text is read through Fixtures.clipboard().
 */
package whos.wifimonitor.findwifiusers2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whos.wifimonitor.findwifiusers2020.Fixtures.app;
import static whos.wifimonitor.findwifiusers2020.Fixtures.clipboard;
import static whos.wifimonitor.findwifiusers2020.Fixtures.idle;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import whos.wifimonitor.findwifiusers2020.Activities.BloquearTutorialActivity;
import whos.wifimonitor.findwifiusers2020.Activities.DetailActivity;
import whos.wifimonitor.findwifiusers2020.Activities.MainActivity;
import whos.wifimonitor.findwifiusers2020.Activities.ResultActivity;
import whos.wifimonitor.findwifiusers2020.adapters.HostListAdapter;
import whos.wifimonitor.findwifiusers2020.db.DbHelper;
import whos.wifimonitor.findwifiusers2020.network.Host;
import whos.wifimonitor.findwifiusers2020.network.LocalDevice;

/** The result list, the rating prompt, the detail screen, the block tutorial and the ad placeholders. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Opened in setUp and handed to every Host built in this class, so each host can look up the
     * vendor for its MAC prefix.
     */
    private DbHelper database;

    @Before
    public void setUp() throws Exception {
        Fixtures.newInstall();
        database = DbHelper.getInstance(app());
        database.open();
        // B827EB is the upper-case, colon-free form of the b8:27:eb MACs used below, so those
        // hosts get this vendor in the detail screen's copied text.
        database.insertVendor("B827EB", "Raspberry Pi Foundation");
    }

    private ResultActivity result() throws Exception {
        List<Host> hosts = new ArrayList<>();
        hosts.add(new Host("127.0.0.6", "00:00:0c:11:22:33", database));
        hosts.add(new Host("127.0.0.5", "b8:27:eb:aa:bb:cc", database));
        // The list is cast to ArrayList so putExtra takes it as a Serializable, which the List
        // type is not.
        Intent intent = new Intent(app(), ResultActivity.class)
                .putExtra("result", (ArrayList<Host>) hosts)
                .putExtra("you", new Host(LocalDevice.getDeviceIpAddress(), "b8:27:eb:12:34:56", database))
                .putExtra("routerIP", "127.0.0.6");
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /**
     * A missing id or a view that is not a TextView fails the test with an exception rather than
     * an assertion.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void resultListsTheHostsSortedWithTheirLabelsAndOpensTheirDetails() throws Exception {
        ResultActivity screen = result();
        // The count, 3, is the two scanned hosts plus the device, placed directly before the
        // found-devices label.
        assertEquals("3" + screen.getString(R.string.dispositivos_encontrados), text(screen.getWindow().getDecorView(), R.id.dispositivos));
        assertEquals(View.GONE, screen.findViewById(R.id.fl_adplaceholder).getVisibility());

        RecyclerView list = screen.findViewById(R.id.hostList);
        List<String> ips = new ArrayList<>();
        // Only rows the RecyclerView has laid out are children, and the checks below need all
        // three.
        for (int i = 0; i < list.getChildCount(); i++) {
            ips.add(text(list.getChildAt(i), R.id.hostIp));
        }
        // The device row carries the "you" label after its IP, and its place in the list is not
        // fixed, so it is taken out before the other two are compared.
        String you = LocalDevice.getDeviceIpAddress() + screen.getString(R.string.voce);
        assertTrue(ips.contains(you));
        ips.remove(you);
        // The intent had .6 first, yet .5 comes first here, so the list is sorted rather than kept
        // in intent order, and the router row gets its own label.
        assertEquals(List.of("127.0.0.5", "127.0.0.6" + screen.getString(R.string.seu_roteador)), ips);

        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            row.findViewById(R.id.item).performClick();
            Intent detail = shadowOf(app()).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(!text(row, R.id.hostIp).equals("127.0.0.5"), detail.getBooleanExtra("meu", false));
        }

        // An interstitial that loads only after the third opening is shown on the next one.
        boolean[] loaded = {false};
        // One-element arrays let the anonymous subclass read and change these values, as it may
        // only capture effectively final locals.
        int[] shown = {0};
        // The field is static, because it is set with a null target, so it is replaced by
        // reflection with a subclass whose isLoaded() follows loaded[0] and whose show() only
        // counts.
        Field interstitial = MainActivity.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        interstitial.set(null, new InterstitialAd(app()) {
            @Override public boolean isLoaded() { return loaded[0]; }
            @Override public void show() { shown[0]++; }
        });
        for (int i = 0; i < 3; i++) {
            list.getChildAt(0).findViewById(R.id.item).performClick();
        }
        loaded[0] = true;
        list.getChildAt(0).findViewById(R.id.item).performClick();
        assertEquals(1, shown[0]);
    }

    @Test
    public void aReusedRowShowsTheIconAndNameOfItsNewHost() throws Exception {
        List<Host> hosts = List.of(new Host("127.0.0.6", "00:00:0c:11:22:33", database),
                new Host("127.0.0.1", "b8:27:eb:aa:bb:cc", database));
        HostListAdapter adapter = new HostListAdapter(app(), hosts, "127.0.0.6");
        // A plain FrameLayout is the parent, so the holder is created and bound without any
        // RecyclerView.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(app()), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // Bound to the router, the row hides its name view.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.nome).getVisibility());
        adapter.bindViewHolder(row, 1);
        assertNull(((ImageView) row.itemView.findViewById(R.id.imgicone)).getDrawable());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.nome).getVisibility());
    }

    @Test
    public void firstBackOnTheResultAsksForARatingUntilNeverIsChosen() throws Exception {
        ResultActivity screen = result();
        // The first back press opens the rating dialog instead of finishing, and the second back
        // press finishes.
        screen.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        assertEquals(screen.getString(R.string.avaliar1),
                text(rating.getWindow().getDecorView(), com.codemybrainsout.ratingdialog.R.id.dialog_rating_title));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        screen = result();
        // A new result screen asks again, so the prompt is not tied to one screen instance.
        screen.onBackPressed();
        TextView never = ShadowDialog.getLatestDialog().findViewById(
                com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_negative);
        assertEquals(screen.getString(R.string.nao_incomodar), never.getText().toString());
        // idle() runs what the click posted to the main looper before the next screen is built.
        never.performClick();
        idle();

        screen = result();
        // Once the negative button has been chosen, a single back press finishes with no dialog.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailShowsTheHostCopiesItAndOpensTheBlockTutorial() throws Exception {
        Host host = new Host("127.0.0.5", "b8:27:eb:aa:bb:cc", database);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app(), DetailActivity.class).putExtra("host", host)).setup().get();
        // Opened without "meu", the detail hides the name row and offers the block button.
        assertEquals(View.GONE, detail.findViewById(R.id.nome).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bloqueardispositivo).getVisibility());

        detail.findViewById(R.id.copiarmac).performClick();
        assertEquals("b8:27:eb:aa:bb:cc", clipboard());
        // Copy-all writes vendor, internal IP and MAC in that order, each line being its label,
        // then its value, then a newline.
        detail.findViewById(R.id.copiartodos).performClick();
        assertEquals(detail.getString(R.string.fabricante) + "Raspberry Pi Foundation\n"
                + detail.getString(R.string.ip_interno) + "127.0.0.5\n"
                + detail.getString(R.string.mac) + "b8:27:eb:aa:bb:cc\n", clipboard());

        detail.findViewById(R.id.bloqueardispositivo).performClick();
        Intent tutorial = shadowOf(app()).getNextStartedActivity();
        assertEquals("b8:27:eb:aa:bb:cc", tutorial.getStringExtra("macDispositivo"));

        ((TextView) detail.findViewById(R.id.hostMac)).setText(" ");
        // With the MAC view set to a single space, the block button toasts the problem text, so
        // the MAC is read from the view when clicked and blank text is refused.
        detail.findViewById(R.id.bloqueardispositivo).performClick();
        assertEquals(detail.getString(R.string.problema), ShadowToast.getTextOfLatestToast());

        Host named = new Host("127.0.0.1", "00:00:0c:11:22:33", database);
        detail = Robolectric.buildActivity(DetailActivity.class, new Intent(app(), DetailActivity.class)
                .putExtra("host", named).putExtra("meu", true)).setup().get();
        // Opened with "meu" true, the block button is hidden, and copy-all then begins with the
        // device-name label and the host's hostname.
        assertEquals(View.GONE, detail.findViewById(R.id.bloqueardispositivo).getVisibility());
        detail.findViewById(R.id.copiartodos).performClick();
        assertTrue(clipboard().startsWith(detail.getString(R.string.nome_do_dispositivo) + named.getHostname() + "\n"));
    }

    @Test
    public void tutorialShowsTheMacAndTheFiveSteps() {
        BloquearTutorialActivity tutorial = Robolectric.buildActivity(BloquearTutorialActivity.class,
                new Intent(app(), BloquearTutorialActivity.class).putExtra("macDispositivo", "b8:27:eb:aa:bb:cc"))
                .setup().get();
        assertEquals("b8:27:eb:aa:bb:cc", text(tutorial.getWindow().getDecorView(), R.id.txtmacbloqueio));
        tutorial.findViewById(R.id.copiarmacbloqueio).performClick();
        assertEquals("b8:27:eb:aa:bb:cc", clipboard());

        RecyclerView steps = tutorial.findViewById(R.id.lista);
        // All five steps are in the adapter, but only the first laid-out row is checked against
        // the step-1 title and content strings.
        assertEquals(5, steps.getAdapter().getItemCount());
        assertEquals(tutorial.getString(R.string.titlepasso1), text(steps.getChildAt(0), R.id.txtTitle));
        assertEquals(tutorial.getString(R.string.contentpasso1), text(steps.getChildAt(0), R.id.txtContent));
    }
}
