/*
 * doInBackground logs in, queries device state 0x1A into one NET_OUT_WLAN_ACCESSPOINT, and decodes
 * each entry into the sorted list wlans. onPostExecute passes the result, the list and the open
 * login handle to the callback. The caller can pass that handle on, for example to WlanConfigTask,
 * which takes a handle and a WlanInfo.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.buss.commonmodule.login.LoginModule;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs into a device by its address and lists the Wi-Fi networks it sees as WlanInfo, the
 * strongest first, leaving out networks without a name when hideUnnamed is set.
 */
public class WlanScanTask extends AsyncTask<String, Void, Integer> {

    public interface ScanCallback {
        /** result 0 on success, otherwise the SDK error. */
        void onScanResult(int result, List<WlanInfo> wlans, long loginHandle);
    }

    private final ScanCallback callback;
    private final String ip;
    private final String username;
    private final String password;
    private final boolean hideUnnamed;
    private final List<WlanInfo> wlans = new ArrayList<>();
    private long loginHandle;

    public WlanScanTask(ScanCallback callback, String ip, String username, String password, boolean hideUnnamed) {
        this.callback = callback;
        this.ip = ip;
        this.username = username;
        this.password = password;
        this.hideUnnamed = hideUnnamed;
    }

    @Override
    protected Integer doInBackground(String... params) {
        loginHandle = INetSDK.LoginEx2(ip, LoginModule.defaultPort, username, password, 0, null, null, null);
        if (loginHandle == 0) {
            // Here the list stays empty and loginHandle is 0.
            return INetSDK.GetLastError();
        }
        NET_OUT_WLAN_ACCESSPOINT accessPoints = new NET_OUT_WLAN_ACCESSPOINT();
        if (!INetSDK.QueryDevState(loginHandle, 0x1A, accessPoints, 10000)) {
            // The login stays open, and its handle still reaches the callback together with the
            // error.
            return INetSDK.GetLastError();
        }
        // Bounded by both nCount and the array length, so a count larger than the array cannot
        // index past it.
        for (int i = 0; i < accessPoints.nCount && i < accessPoints.stuInfo.length; i++) {
            NET_WLAN_ACCESSPOINT_INFO ap = accessPoints.stuInfo[i];
            String ssid = new String(ap.szSSID, StandardCharsets.UTF_8).trim();
            if (hideUnnamed && ssid.isEmpty()) {
                continue;
            }
            int at = 0;
            // This is an insertion sort with the strongest first. Using >= places an equal
            // strength after the earlier entries, so ties keep scan order. For example, strengths
            // 60, 80, 60 give [60], then [80, 60], then [80, 60, 60], with the second 60 last.
            while (at < wlans.size() && wlans.get(at).getWlanStrength() >= ap.nStrength) {
                at++;
            }
            wlans.add(at, new WlanInfo(ssid, ap.nStrength, ap.nAuthMode, ap.nEncrAlgr));
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onScanResult(result, wlans, loginHandle);
        }
    }
}
