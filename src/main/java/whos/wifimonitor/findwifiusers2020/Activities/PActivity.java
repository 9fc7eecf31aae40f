/*
 * Shows the page at SplashActivity.siteUrl in a WebView with JavaScript enabled, under a toolbar
 * set as the action bar; the address is read from that static field each time onCreate runs.
 */
package whos.wifimonitor.findwifiusers2020.Activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import whos.wifimonitor.findwifiusers2020.R;

public class PActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        WebView webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(SplashActivity.siteUrl);
    }
}
