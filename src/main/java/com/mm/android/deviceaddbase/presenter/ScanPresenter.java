package com.mm.android.deviceaddbase.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mm.android.deviceaddbase.contract.ScanContract;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * Second step of the smart-config pairing: shows the name of the Wi-Fi the phone is on (kept up
 * to date while the page is open) and lets the user go on only while the phone is on a Wi-Fi.
 * init starts watching the network, finish shows the current name, stop checks and goes on, bind
 * stops watching.
 */
public class ScanPresenter<T extends ScanContract.View2> extends BasePresenter<T> implements ScanContract.Presenter {

    private final Context context;
    private boolean registered = false;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public ScanPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * The SSID of the Wi-Fi the phone is on, without the quotes Android puts around it; "" when
     * the phone is not on Wi-Fi.
     */
    static String currentSsid(Context context) {
        if (context == null || !InitPresenter.isWifiConnected(context)) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @Override
    public void init(Context context) {
        Context ctx = context != null ? context : this.context;
        if (ctx == null || registered) {
            return;
        }
        ctx.getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void finish() {
        if (viewRef.get() != null) {
            viewRef.get().showDevice(currentSsid(context));
        }
    }

    @Override
    public void stop() {
        if (viewRef.get() == null) {
            return;
        }
        if (currentSsid(context).length() == 0) {
            viewRef.get().showToastRes(R.string.smartconfig_msg_no_wifi, 0);
            return;
        }
        viewRef.get().startScan();
    }

    @Override
    public void bind(Context context) {
        Context ctx = context != null ? context : this.context;
        if (ctx == null || !registered) {
            return;
        }
        ctx.getApplicationContext().unregisterReceiver(networkReceiver);
        registered = false;
    }
}
