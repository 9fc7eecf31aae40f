/*
 * Shows a fixed five-step tutorial along with the MAC address passed in the "macDispositivo"
 * extra, plus a button that copies that address. onCreate sets up the toolbar's back navigation
 * and requests a native ad through AdUtils. It then fills macText from the intent and builds the
 * TutorialItem list from string and drawable resources. Finally it hands the list to
 * TutorialListAdapter in a RecyclerView.
 */
package whos.wifimonitor.findwifiusers2020.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import whos.wifimonitor.findwifiusers2020.R;
import whos.wifimonitor.findwifiusers2020.adapters.TutorialListAdapter;
import whos.wifimonitor.findwifiusers2020.model.TutorialItem;
import whos.wifimonitor.findwifiusers2020.util.AdUtils;

public class BloquearTutorialActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TutorialListAdapter adapter;
    /**
     * The list is initialised at declaration and only appended to in onCreate, so each new
     * instance of the activity starts with exactly the five steps added below.
     */
    private List<TutorialItem> steps = new ArrayList<TutorialItem>();
    private TextView macText;
    private FrameLayout adPlaceholder;
    private UnifiedNativeAd adView;
    private Button copyMacButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloquear_tutorial);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adPlaceholder = findViewById(R.id.fl_adplaceholder); AdUtils.loadNativeAd(adView, this, R.layout.ad_unified_wrap, true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's up arrow reuses the back-button behaviour instead of navigating to
                // a declared parent activity.
                onBackPressed();
            }
        });

        copyMacButton = findViewById(R.id.copiarmacbloqueio);
        copyMacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // macText is read when the button is clicked, not when the listener is registered.
                // It is only assigned a few lines below, but onCreate has finished before any
                // click can arrive.
                AdUtils.copyToClipboard(BloquearTutorialActivity.this,macText.getText().toString());

            }
        });

        macText = findViewById(R.id.txtmacbloqueio);
        // If the extra is absent, getStringExtra returns null and the TextView shows no text, so
        // the copy button then copies an empty string.
        macText.setText(getIntent().getStringExtra("macDispositivo"));

        recyclerView = findViewById(R.id.lista);
        // LinearLayoutManager defaults to vertical orientation, so the steps appear top to bottom
        // in the order they are added below.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each step pairs a title string, a content string and an image; steps 1 to 5 use the
        // numbered resources in matching order.
        steps.add(new TutorialItem(getString(R.string.titlepasso1),getString(R.string.contentpasso1), R.drawable.i1));
        steps.add(new TutorialItem(getString(R.string.titlepasso2),getString(R.string.contentpasso2), R.drawable.i2));
        steps.add(new TutorialItem(getString(R.string.titlepasso3),getString(R.string.contentpasso3), R.drawable.i3));
        steps.add(new TutorialItem(getString(R.string.titlepasso4),getString(R.string.contentpasso4), R.drawable.i4));
        steps.add(new TutorialItem(getString(R.string.titlepasso5),getString(R.string.contentpasso5), R.drawable.i5));


        adapter = new TutorialListAdapter(steps, this);
        recyclerView.setAdapter(adapter);



    }
}
