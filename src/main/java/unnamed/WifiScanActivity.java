/*
 * Waits for a Wi-Fi scan after the user taps scan, then moves to the setup guide with the same
 * extras. The receiver, built in the constructor, listens for scan results. The scan button starts
 * a timeout and turns Wi-Fi on. Scan results with Wi-Fi enabled cancel the timeout and move on. If
 * the timeout fires first, it makes the same move. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

public class WifiScanActivity extends BaseDeviceActivity {

    private static final String TAG                 = WifiScanActivity.class.getSimpleName();

    private BroadcastReceiver   scanReceiver;

    public WifiScanActivity() {
        this.scanReceiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent) {
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(WIFI_SERVICE);

                new StringBuilder("intent.getAction() = ").append(intent.getAction());
                LogManager.info();

                new StringBuilder("wifiManager.isWifiEnabled() = ").append(wifiManager.isWifiEnabled());
                LogManager.info();

                // The action matches WifiManager.SCAN_RESULTS_AVAILABLE_ACTION; other actions are
                // ignored.
                if (intent.getAction().equals("android.net.wifi.SCAN_RESULTS") == false) {
                    return;
                }

                try {
                    if (wifiManager.isWifiEnabled()) {
                        // Cancelling the timeout first keeps it from making a second move to the
                        // same screen.
                        cancelTimeOutAndProgress();

                        Bundle bundle = getIntent().getExtras();
                        moveTo(WifiSetupActivity2.class, bundle);
                        finish();
                    } // if
                } catch (Exception e) {
                    e.printStackTrace();
                } // try
            } // onReceive
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sa_wifiscan_layout);

        // A receiver never registered makes unregisterReceiver throw; the helper swallows that, so
        // this call does nothing on a fresh screen.
        unregisterScanReceiver();

        try {
            IntentFilter scanFilter = new IntentFilter();
            scanFilter.addAction("android.net.wifi.SCAN_RESULTS");
            this.registerReceiver(scanReceiver, scanFilter);
        } catch (Exception e) {
            e.printStackTrace();
        } // try

        // 네트워크 검색
        View scanButton = findViewById(R.id.sc_scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The timeout listener makes the move even when no scan result arrives.
                startTimeOut(new TimeOutListener() {

                    @Override
                    public void onTimeOut() {
                        Bundle bundle = getIntent().getExtras();
                        moveTo(WifiSetupActivity2.class, bundle);
                        finish();
                    }
                });

                NetworkUtils.enableWifi(WifiScanActivity.this);

                LogManager.info();
            } // onClick
        });

    } // onCreate

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterScanReceiver();

        LogManager.info();

    } // onDestroy

    /**
     *  네트워크 검색을 위한 WIFI Broadcast Receiver Unregister
     */
    private void unregisterScanReceiver() {
        try {
            // Unregistering a receiver that isn't registered throws IllegalArgumentException,
            // which is swallowed so repeat calls are harmless.
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            // Intentionally blank
        }
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.sa_wifiscan_layout;
    }
} // WifiScanActivity end.
