/*
 * Runs the login, the join and the logout in doInBackground, then hands 1 or 0 to the callback in
 * onPostExecute. Unlike the scan and query tasks, it keeps no login handle, because it logs out
 * before returning.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.buss.commonmodule.login.LoginModule;

import java.nio.charset.StandardCharsets;

/**
 * Logs into a device by its address and makes it join an access point it sees (with the key,
 * empty for an open network). The callback gets 1 when the device took it, 0 otherwise.
 */
public class WlanConnectTask extends AsyncTask<String, Void, Integer> {

    public interface ConnectCallback {
        void onConnectResult(int status);
    }

    private final ConnectCallback callback;
    private final String ip;
    private final String username;
    private final String password;
    private final NET_WLAN_ACCESSPOINT_INFO accessPoint;
    private final String key;

    public WlanConnectTask(ConnectCallback callback, String ip, String username, String password,
                           NET_WLAN_ACCESSPOINT_INFO accessPoint, String key) {
        this.callback = callback;
        this.ip = ip;
        this.username = username;
        this.password = password;
        this.accessPoint = accessPoint;
        this.key = key;
    }

    @Override
    protected Integer doInBackground(String... params) {
        long loginHandle = INetSDK.LoginEx2(ip, LoginModule.defaultPort, username, password, 0, null, null, null);
        // A failed login and a missing access point both give 0, so the callback cannot tell them
        // apart and gets no SDK error code.
        if (loginHandle == 0 || accessPoint == null) {
            return 0;
        }
        // szSSID is a fixed buffer padded with zero bytes. trim() removes characters up to U+0020,
        // which includes NUL, so "Home\0\0\0" becomes "Home".
        boolean joined = WlanConnect.join(loginHandle, new String(accessPoint.szSSID, StandardCharsets.UTF_8).trim(), key);
        // Logout runs whether or not the join worked, so the handle never leaves this method.
        INetSDK.Logout(loginHandle);
        return joined ? 1 : 0;
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (callback != null) {
            callback.onConnectResult(status);
        }
    }
}
