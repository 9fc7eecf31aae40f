/*
 * Shows the name, vendor, internal IP and MAC of the Host passed as the "host" serializable extra.
 * Each field has its own copy button, and there is also a copy-all action and an entry that opens
 * BloquearTutorialActivity with the MAC. onCreate registers every click listener first and only
 * afterwards finds the text views and fills them from the host. This order works because the
 * listeners read the views when clicked, after onCreate returns. A true "meu" extra hides the
 * entry to the tutorial.
 */
package whos.wifimonitor.findwifiusers2020.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import whos.wifimonitor.findwifiusers2020.R;
import whos.wifimonitor.findwifiusers2020.network.Host;
import whos.wifimonitor.findwifiusers2020.util.AdUtils;

public class DetailActivity extends AppCompatActivity {

    Host host;
    TextView hostnameView;
    TextView ipView;
    TextView macView;
    TextView vendorView;
    LinearLayout nameLayout;
    private Button copyMacButton;
    private Button copyNameButton;
    private Button copyIpButton;
    private Button copyVendorButton;
    private FrameLayout adPlaceholder;
    private LinearLayout copyAllLayout;
    private UnifiedNativeAd adView;
    private LinearLayout blockLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adPlaceholder = findViewById(R.id.fl_adplaceholder); AdUtils.loadNativeAd(adView, this, R.layout.ad_unified_wrap, true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        copyAllLayout = findViewById(R.id.copiartodos);
        blockLayout = findViewById(R.id.bloqueardispositivo);

        copyAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s="";
                // The name line is left out when hostnameView has no text, which happens when the
                // name row was hidden below and setText was never called on it.
                if(hostnameView!=null && !hostnameView.getText().toString().isEmpty()){s += getString(R.string.nome_do_dispositivo)+hostnameView.getText().toString()+"\n";}
                s+=getString(R.string.fabricante)+vendorView.getText().toString()+"\n";
                s+=getString(R.string.ip_interno)+ipView.getText().toString()+"\n";
                s+=getString(R.string.mac)+macView.getText().toString()+"\n";

                AdUtils.copyToClipboard(DetailActivity.this,s);
            }
        });
        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Only a non-blank MAC opens the tutorial, and the trimmed value is what
            // BloquearTutorialActivity receives as "macDispositivo". An empty or whitespace-only
            // MAC shows the R.string.problema toast instead.
            if(macView!=null && !macView.getText().toString().trim().isEmpty()){
                startActivity(new Intent(DetailActivity.this, BloquearTutorialActivity.class)
                        .putExtra("macDispositivo", macView.getText().toString().trim()));
            }else{
                Toast.makeText(DetailActivity.this, R.string.problema, Toast.LENGTH_SHORT).show();
            }


            }
        });

        Intent intent = getIntent();

        // getBooleanExtra returns false when "meu" is absent, so the block entry stays visible
        // unless a caller explicitly passes true.
        if(intent.getBooleanExtra("meu",false)){
            blockLayout.setVisibility(View.GONE);
        }

        copyVendorButton = findViewById(R.id.copiarfabricante);
        copyVendorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtils.copyToClipboard(DetailActivity.this,vendorView.getText().toString());

            }
        });
        copyIpButton = findViewById(R.id.copiaripinterno);
        copyIpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtils.copyToClipboard(DetailActivity.this,ipView.getText().toString());

            }
        });
        copyMacButton = findViewById(R.id.copiarmac);
        copyMacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtils.copyToClipboard(DetailActivity.this,macView.getText().toString());

            }
        });
        copyNameButton = findViewById(R.id.copiarnomedispositivo);
        copyNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies an empty string when the host has no distinct name, since the name row is
                // then hidden and its view never receives text.
                AdUtils.copyToClipboard(DetailActivity.this,hostnameView.getText().toString());

            }
        });
        hostnameView = findViewById(R.id.hostname);
        vendorView = findViewById(R.id.hostMacVendor);
        ipView = findViewById(R.id.internalIpAddress);
        macView = findViewById(R.id.hostMac);
        nameLayout = findViewById(R.id.nome);
        // The activity expects a Host under "host"; the lines below call its getters directly.
        host = (Host) getIntent().getSerializableExtra("host");
        if(host.getHostname()!=null && (host.getHostname()==null || !host.getHostname().equals(host.getIpAddress()))){
            hostnameView.setText(host.getHostname());
        }else{
            nameLayout.setVisibility(View.GONE);
        }
        // A null vendor, IP or MAC simply leaves that TextView empty, and the copy buttons then
        // copy "".
        vendorView.setText(host.getVendor());
        ipView.setText(host.getIpAddress());
        macView.setText(host.getMacAddress());
    }
}
