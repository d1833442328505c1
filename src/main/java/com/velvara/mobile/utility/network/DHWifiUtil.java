package com.velvara.mobile.utility.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi facts of the phone: the scan result of the access point it is connected to (its security
 * in capabilities, e.g. "[WPA2-PSK-CCMP]").
 */
public class DHWifiUtil {
    private final WifiManager wifiManager;

    public DHWifiUtil(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The last scan's entry for the connected network, or null when not connected or not seen. */
    public ScanResult getCurrentWifiScanResult() {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return null;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            return null;
        }
        for (ScanResult r : results) {
            if (info.getBSSID().equalsIgnoreCase(r.BSSID)) {
                return r;
            }
        }
        return null;
    }
}
