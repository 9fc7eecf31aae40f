/*
 * Lists the hosts a scan found, sorted by IPv4 address, with a count heading, a native ad and an
 * optional rating prompt. onCreate reads the "result", "you" and "routerIP" extras sent by
 * MainActivity and puts this device at the front of the list. It then sorts the list and hands it,
 * with the router IP, to HostListAdapter. The back arrow and the system back key both go through
 * onBackPressed.
 */
package whos.wifimonitor.findwifiusers2020.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.codemybrainsout.ratingdialog.RatingDialog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import whos.wifimonitor.findwifiusers2020.R;
import whos.wifimonitor.findwifiusers2020.adapters.HostListAdapter;
import whos.wifimonitor.findwifiusers2020.network.Host;
import whos.wifimonitor.findwifiusers2020.preferences.RatingDialogGate;
import whos.wifimonitor.findwifiusers2020.util.AdUtils;

public class ResultActivity extends AppCompatActivity {
    private UnifiedNativeAd nativeAd;
    private FrameLayout adContainer;
    private HostListAdapter hostAdapter;
    LinearLayout noDevicesLayout;

    TextView devicesText;
    ImageView backButton;
    private RatingDialogGate reviewPrompt;
    /**
     * Per-instance flag that limits the rating dialog to one showing per visit; the next back
     * press then leaves.
     */
    private boolean ratingShown = false;

    /**
     * Must run after hosts is sorted and routerIP is read, since both are passed to the adapter
     * here.
     */
    private void setupAdapter(){
        hostAdapter = new HostListAdapter(ResultActivity.this, this.hosts, this.routerIP);
        this.hostList.setAdapter(hostAdapter);
    }

    private RecyclerView hostList;
    List<Host> hosts;
    Host you;
    String routerIP;

    public void showRatingDialog() {

        RatingDialog.Builder builder = new RatingDialog.Builder(ResultActivity.this);

        // The form texts label the feedback form the dialog offers for ratings under the 4.0
        // threshold.
        builder.threshold(4.0F)
                .title(getString(R.string.avaliar1))
                .titleTextColor(R.color.black)
                .positiveButtonText(getString(R.string.mais_tarde))
                .negativeButtonText(getString(R.string.nao_incomodar))
                .positiveButtonTextColor(R.color.grey_500)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle(getString(R.string.enviar_sugestao))
                .formHint(getString(R.string.como_melhorar))
                .formSubmitText(getString(R.string.enviar))
                .formCancelText(getString(R.string.cancelar));
        builder.build().show();
    }
    @Override
    public void onBackPressed() {
        // The first back press that RatingDialogGate allows shows the dialog instead of leaving;
        // any later press goes back normally.
        if (reviewPrompt.shouldShowRatingDialog() && !ratingShown) {
            showRatingDialog();
            ratingShown = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        adContainer = findViewById(R.id.fl_adplaceholder);
        AdUtils.loadNativeAd(nativeAd, this, R.layout.ad_unified_wrap, true);
        reviewPrompt = new RatingDialogGate(this);
        backButton = findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow takes the same path as the system back key, rating prompt
                // included.
                onBackPressed();
            }
        });
        hostList = findViewById(R.id.hostList);
        hostList.setLayoutManager(new LinearLayoutManager(this));

        noDevicesLayout = findViewById(R.id.semdispositivos);
        devicesText = findViewById(R.id.dispositivos);
        Intent data = getIntent();
        hosts = (List<Host>) data.getSerializableExtra("result");
        you = (Host) data.getSerializableExtra("you");
        routerIP = data.getExtras().getString("routerIP");
        // This device is added at index 0 before sorting, so it is counted and placed by its
        // address like any other host.
        hosts.add(0, you);

        // ordena os dispositivos pelo endereço IP
        Collections.sort(hosts, (h1, h2) -> {
            try
            {
                int s1 = ByteBuffer.wrap(InetAddress.getByName(h1.getIpAddress()).getAddress()).getInt();
                int s2 = ByteBuffer.wrap(InetAddress.getByName(h2.getIpAddress()).getAddress()).getInt();
                return s1-s2;
            } catch (UnknownHostException e)
            {
                // An address that cannot be resolved compares as equal to the other host.
                return 0;
            }
        });

       setupAdapter();

        // One entry means only this device, which was added above. Otherwise the count is put
        // before the found-devices text; for example, 5 gives "5" followed by that string.
        if(hosts.size() == 1){
            devicesText.setText(R.string.um_dispositivo);
        }
        else{
            devicesText.setText(hosts.size() + getString(R.string.dispositivos_encontrados));
        }

    }
}
