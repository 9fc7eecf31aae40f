/*
 * Shows the details of the current Wi-Fi link and starts a scan of the local subnet for other
 * hosts. The details are signal and link speed, IP with prefix, SSID, BSSID, and this device's MAC
 * and vendor. A receiver registered in onResume and removed in onPause passes network-state
 * broadcasts to onNetworkChanged, which refreshes those views and starts a signal loop on
 * delayHandler. The discover button checks Wi-Fi, opens a progress dialog sized to the subnet and
 * runs HostScanTask, which reports back through the ProgressListener methods. onHostFound collects
 * hosts on the main thread and, when its shared counter reaches zero, opens ResultActivity with
 * the list, this device and the router IP.
 */
package whos.wifimonitor.findwifiusers2020.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import whos.wifimonitor.findwifiusers2020.R;
import whos.wifimonitor.findwifiusers2020.tasks.HostScanTask;
import whos.wifimonitor.findwifiusers2020.db.DbHelper;
import whos.wifimonitor.findwifiusers2020.interfaces.ProgressListener;
import whos.wifimonitor.findwifiusers2020.network.Host;
import whos.wifimonitor.findwifiusers2020.network.LocalDevice;
import whos.wifimonitor.findwifiusers2020.preferences.DefaultPreferencesInitializer;
import whos.wifimonitor.findwifiusers2020.util.AdUtils;
import whos.wifimonitor.findwifiusers2020.util.ToastHelper;

public final class MainActivity extends AppCompatActivity implements ProgressListener {

    /**
     * Static, so the count carries across instances of this activity and the static
     * showInterstitialIfReady can reach it; it starts at 1 and goes back to 1 after each shown ad.
     */
    private static int adShowCounter=1;
    /**
     * Static count of failed interstitial loads; onAdFailedToLoad reloads while it is 0, 1 or 2
     * and only then increments, so failures trigger at most three reloads while the class stays
     * loaded.
     */
    private static int adFailCount=0;
    private static int adShowLimit=3;
    private FrameLayout adContainer;
    private UnifiedNativeAd nativeAd;
    /**
     * Static so showInterstitialIfReady can reach it without an instance; setupAds replaces it on
     * every onCreate.
     */
    private static InterstitialAd interstitialAd;  //Interstitial adView

    private ListView hostList;
    private TextView signalView;
    private TextView ipAddressView;
    private TextView ssidView;
    private TextView bssidView;
        private Button discoverButton;
    /**
     * Source of every Wi-Fi fact shown here and of the scan's IP and prefix; created in onCreate
     * before any click or broadcast can use it.
     */
    private LocalDevice networkHelper;
    /**
     * Replaced with an empty list at the start of each scan, filled on the main thread by
     * onHostFound, then passed to ResultActivity.
     */
    private List<Host> foundHosts;
    private IntentFilter wifiFilter;
    private ProgressDialog progressDialog;
    /**
     * delayHandler runs the self-repeating signal refresh and is cleared on disconnect and in
     * onPause; mainHandler moves scan callbacks onto the UI thread before they touch views or
     * foundHosts.
     */
    private Handler delayHandler, mainHandler;
    /**
     * Singleton database for MAC vendor lookups, used for this device in updateDeviceInfo and
     * handed to HostScanTask.
     */
    private DbHelper vendorLookup;

    /**
     * Shows the interstitial only when the counter has reached the limit and an ad is loaded.
     * Example: calls 1 and 2 only increment, and call 3 shows the ad, or the first later call
     * that finds one loaded. The counter resets to 1 only when an ad is actually shown.
     */
    public static void showInterstitialIfReady(){
        if(adShowCounter>=adShowLimit){
            if(interstitialAd!=null){
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                    adShowCounter =1;
                    return;
                }
            }
        }
        adShowCounter++;
    }
    /**
     * Checks run in order: Wi-Fi enabled, then connected, then the subnet size readable; any
     * failure shows a toast and returns before a dialog opens or a scan starts.
     */
    private void setupDiscoverButton() {
        discoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context appContext = getApplicationContext();

                try {
                    // verifica se o wifi esta ativado
                    if (!networkHelper.isEnabled()) {
                        ToastHelper.showToast(appContext, getString(R.string.wifi_desabilitado));
                        return;
                    }

                    // verifica a conexao com a wlan
                    if (!networkHelper.isConnectedWifi()) {
                        ToastHelper.showToast(appContext, getString(R.string.sem_conexao));
                        return;
                    }
                } catch (LocalDevice.WifiException | LocalDevice.NetworkException e) {
                    // se houver um erro de rede, exibir erro amigável
                    ToastHelper.showToast(appContext, getString(R.string.falha_wifi_manager));
                    return;
                }

                // obtém o tamanho da sub-rede a ser verificada, ou seja, o número de clientes possíveis dentro da lan
                int subnetSize;
                // The host count becomes the dialog maximum, and each onProgress call adds to the
                // bar, so it is full once the reported increments sum to this count.
                try {
                    subnetSize = networkHelper.getNumberOfHostsInWifiSubnet();
                } catch (LocalDevice.WifiException e) {
                    ToastHelper.showToast(appContext, getString(R.string.falha_subnet_hosts));
                    return;
                }

                // configura o dialog de progresso da varredura
                progressDialog = new ProgressDialog(MainActivity.this);
                // Not cancelable, so the dialog stays until onScanFinished(true) or onPause
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getString(R.string.buscando_dispositivos));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setMax(subnetSize);

                // mantém a tela ligada durante a busca
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                progressDialog.show();
                // A fresh list per scan keeps hosts from an earlier scan out of the next result.
                foundHosts = new ArrayList<>();

                try {
                    // inicia uma varredura assíncrona nos clientes dentro da mesma lan
                    Integer myIP = networkHelper.getInternalWifiIpAddress(Integer.class);

                    // Arguments, in order: this device's IP as an Integer, the subnet prefix
                    // length and 150; this activity is the listener that receives the task's
                    // progress and results.
                    new HostScanTask(MainActivity.this, vendorLookup)
                            .execute(myIP, networkHelper.getInternalWifiSubnet(), 150);

                } catch (UnknownHostException | LocalDevice.WifiException e) {
                    // isto não deve ocorrer, pois a verificação da conexão wlan já foi realizada
                    ToastHelper.showToast(appContext, getString(R.string.sem_conexao));
                }
            }
        });
    }

    /**
     * Forwards NETWORK_STATE_CHANGED broadcasts, the only action in wifiFilter, to
     * onNetworkChanged; an intent without a NetworkInfo extra is ignored.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (netInfo == null)
                return;

            onNetworkChanged(netInfo);
        }
    };

    /**
     * Acts only on API 27 (O_MR1) and above while coarse location is not granted: a dialog
     * explains the need, and its OK button requests the permission with request code 0. It runs at
     * startup and each time the network panel is tapped.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setTitle(getString(R.string.permissao_necessaria));
                alertDialog.setMessage(getString(R.string.texto_permissao_necessaria));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                    }
                });
                alertDialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // here; a grant shows nothing.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setTitle(getString(R.string.permissao_negada));
                    alertDialog.setMessage(getString(R.string.texto_permissao_negada));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                break;
            }
        }
    }

    private void showInternalIp() {
        try {
            int prefix = networkHelper.getInternalWifiSubnet();
            String myIp = networkHelper.getInternalWifiIpAddress(String.class) + "/" + Integer.toString(prefix);
            ipAddressView.setText(myIp);
        } catch (UnknownHostException | LocalDevice.WifiException e) {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.nao_conectado_lan));
        }
    }

    /**
     * Runs for every network-state broadcast. Disabled Wi-Fi returns after the reset, and no
     * connection returns after marking the three views. Only a connected link starts the signal
     * loop and fills IP, SSID and BSSID. If isEnabled throws, a toast is shown and the method goes
     * on to the connection check.
     */
    private void onNetworkChanged(final NetworkInfo netInfo) {
        // atualiza as informacoes do dispositivo em todas as alteracoes de rede
        updateDeviceInfo();

        // configura alguns recursos importantes
        Resources res = getResources();
        final Context appContext = getApplicationContext();
        boolean wlanon = false;

        try {
            // verifica se a rede wlan está habilitada
            wlanon = networkHelper.isEnabled();
            if (!netInfo.isConnected() || !wlanon) {
                // campos de reset
                delayHandler.removeCallbacksAndMessages(null);
                ipAddressView.setText(LocalDevice.getDeviceIpAddress());
            }

            if (!wlanon) {
                signalView.setText(R.string.wifi_desabilitado);
                ssidView.setText(R.string.wifi_desabilitado);
                bssidView.setText(R.string.wifi_desabilitado);
                return;
            }
        } catch (LocalDevice.WifiException e) {
            ToastHelper.showToast(appContext, getString(R.string.falha_wifi_manager));
        }

        if (!netInfo.isConnected()) {
            signalView.setText(R.string.sem_conexao);
            ssidView.setText(R.string.sem_conexao);
            bssidView.setText(R.string.sem_conexao);
            return;
        }

        // Runs at once, then reposts itself every 1500 ms. It stops when a speed or signal read
        // throws, since it returns without reposting, or when delayHandler is cleared.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int speed, signal;
                try {
                    speed = networkHelper.getLinkSpeed();
                } catch (LocalDevice.WifiException e) {
                    ToastHelper.showToast(appContext, getString(R.string.erro_velocidade));
                    return;
                }

                try {
                    signal = networkHelper.getSignalStrength();
                } catch (LocalDevice.WifiException e) {
                    ToastHelper.showToast(appContext, getString(R.string.erro_sinal));
                    return;
                }

                // The format receives signal first and link speed second.
                final String signalLinkFormat = res.getString(R.string.signalLink);
                signalView.setText(String.format(signalLinkFormat, signal, speed));
                delayHandler.postDelayed(this, 1500); // agenda a proxima atualização
            }
        }, 0);

        showInternalIp();


        // obtem o ssid do roteador atual
        String ssid;
        try {
            // A failed SSID read returns before the BSSID is read, so neither view changes.
            ssid = networkHelper.getSSID();
        } catch (LocalDevice.WifiException e) {
            ToastHelper.showToast(appContext, getString(R.string.erro_ssid));
            return;
        }

        // obtem o bssid do roteador atual
        String bssid;
        try {
            bssid = networkHelper.getBSSID();
        } catch (LocalDevice.WifiException e) {
            ToastHelper.showToast(appContext, getString(R.string.erro_bssid));
            return;
        }

        ssidView.setText(ssid);
        bssidView.setText(bssid);
    }

    /**
     * Builds the interstitial and loads the first ad. The listener loads a new ad after each
     * close, so a later showInterstitialIfReady can find one ready, and retries failed loads
     * within the adFailCount limit.
     */
    private void setupAds(){
        interstitialAd =new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if(adFailCount <=2){
                    loadInterstitialAd();
                }
                adFailCount++;
            }
        });

        loadInterstitialAd();
    }

    /**
     * Without personalized-ads consent, SplashActivity.adRequestExtras is attached as AdMob network
     * extras. Any exception is swallowed, so a failed request just leaves no ad loaded.
     */
    public void loadInterstitialAd(){
        try{
            AdRequest.Builder builder;
            if (!SplashActivity.personalizedAds) {
                builder = new AdRequest.Builder();
                builder.addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adRequestExtras);
            } else {
                builder = new AdRequest.Builder();
            }
            AdRequest adRequest = builder.build();
            interstitialAd.loadAd(adRequest);
        }catch (Exception e){

        }
    }

    /**
     * Adds value to the dialog's progress only while it is showing, so progress arriving after
     * onPause has dismissed it is dropped.
     */
    @Override
    public void onProgress(int value) {
        System.out.println("processfinish int output");

        if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.incrementProgressBy(value);

        }
    }

    /**
     * Dismissal is posted to the main looper and happens only when value is true; with false the
     * dialog stays until onPause.
     */
    @Override
    public void onScanFinished(boolean value) {
        System.out.println("processfinish boolean output");

        mainHandler.post(() -> {
            if (value) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The error's localized message is toasted on the main thread.
     */
    @Override
    public <T extends Throwable> void onScanError(final T error) {
        System.out.println("processfinish throwable");

        mainHandler.post(() -> {
            ToastHelper.showToast(getApplicationContext(), error.getLocalizedMessage());
        });
    }

    /**
     * hostNum is a counter shared with the scan, and each call adds its host before decrementing
     * it on the main thread. The call that brings it to zero therefore sees every host already in
     * foundHosts; for example, with 3 pending, the third posted runnable reads 0 and opens the
     * results.
     */
    @Override
    public void onHostFound(Host host, AtomicInteger hostNum) {
        System.out.println("processfinish host atomicinteger");

        mainHandler.post(() -> {
             foundHosts.add(host);

            if (hostNum.decrementAndGet() == 0) { // todas as tarefas executadas

                // Stays null if this device's IP or MAC cannot be read; the exception is only
                // printed.
                Host you = null;
                try {
                    you = new Host(LocalDevice.getDeviceIpAddress(), networkHelper.getMacAddress(), vendorLookup);
                } catch (IOException | LocalDevice.WifiException | LocalDevice.NoWifiInterfaceException e) {
                    e.printStackTrace();
                }

                // Stays empty if the router address cannot be read.
                String routerIP = "";

                try {
                    routerIP = networkHelper.getRouterIp();
                    System.out.println("ROUTER IP: " + routerIP);
                } catch (LocalDevice.WifiException e) {
                    e.printStackTrace();
                }


                // Restores the button to full opacity and enables it before moving to the results.
                discoverButton.setAlpha(1f);
                discoverButton.setEnabled(true);

                // These extras need Serializable values: ArrayList already is one, and Host
                // implements it.
                final Intent resultIntent = new Intent(this, ResultActivity.class)
                        .putExtra("result", (Serializable) foundHosts)
                        .putExtra("you", you)
                        .putExtra("routerIP", routerIP);

                // Starting ResultActivity pauses this one, and onPause then dismisses the progress
                // dialog if it is still open.
                startActivity(resultIntent);
            }
        });
    }

    /**
     * Views and helpers are all set here, before onResume registers the receiver, so the first
     * broadcast finds them ready. wifiFilter gets its action at the end, still before that
     * registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adContainer = findViewById(R.id.fl_adplaceholder);
        AdUtils.loadNativeAd(nativeAd, this, R.layout.ad_unified_fixed, false);

        // Constructed only for its side effects; the instance is not kept.
        new DefaultPreferencesInitializer(this);
        checkLocationPermission();

        LinearLayout mylan = findViewById(R.id.rede);
        // Tapping the network panel runs the permission check again, so a user who dismissed it
        // can be asked once more.
        mylan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationPermission();
            }
        });

        ipAddressView = findViewById(R.id.internalIpAddress);
        signalView = findViewById(R.id.signalStrength);
        ssidView = findViewById(R.id.ssid);
        bssidView = findViewById(R.id.bssid);
        hostList = findViewById(R.id.hostList);
        discoverButton = findViewById(R.id.discoverHosts);

        networkHelper = new LocalDevice(getApplicationContext());
        // Created without a looper argument, so it is tied to the thread running onCreate, the
        // main thread.
        delayHandler = new Handler();
        mainHandler = new Handler(Looper.getMainLooper());
        wifiFilter = new IntentFilter();
        foundHosts = new ArrayList<Host>();
        vendorLookup = DbHelper.getInstance(getApplicationContext());

        setupDiscoverButton();
        setupAds();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        super.onDestroy();
    }
    /**
     * Pairs with onResume: it removes the receiver, clears the signal loop's callbacks and
     * dismisses the progress dialog so it does not outlive the paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(wifiReceiver);
        delayHandler.removeCallbacksAndMessages(null);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.registerReceiver(wifiReceiver, wifiFilter);

    }

    /**
     * Shows this device's MAC and vendor. Each catch changes only the views its failure affects: a
     * vendor-lookup error leaves the MAC already written, and a missing Wi-Fi interface leaves the
     * vendor text as it was.
     */
    public void updateDeviceInfo(){
        final TextView mac = findViewById(R.id.deviceMacAddress);
        final TextView vendor = findViewById(R.id.deviceMacVendor);

        try {
            if (!networkHelper.isEnabled()) {
                mac.setText(R.string.wifi_desabilitado);
                vendor.setText(R.string.wifi_desabilitado);
            }
            else {
                String macText = networkHelper.getMacAddress();
                mac.setText(macText);
                vendor.setText(Host.findMacVendor(macText, vendorLookup));
            }
        } catch (UnknownHostException | SocketException | LocalDevice.WifiException e) {
            mac.setText(R.string.sem_conexao);
            vendor.setText(R.string.sem_conexao);
        } catch (IOException | SQLiteException | UnsupportedOperationException e) {
            vendor.setText(R.string.fabricante_nao_encontrado);
        } catch (LocalDevice.NoWifiInterfaceException e) {
            mac.setText(R.string.sem_interface_wifi);
        }

    }

}
