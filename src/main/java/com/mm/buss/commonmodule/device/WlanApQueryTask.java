package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.buss.commonmodule.login.LoginModule;

/**
 * Logs into a device by its address (soft AP: the phone is on the device's own network) and asks
 * it for the Wi-Fi access points it sees. The login handle is handed back for the next steps.
 */
public class WlanApQueryTask extends AsyncTask<String, Void, Integer> {

    public interface ApQueryCallback {
        /** result 0 on success, otherwise the SDK error (login errors included). */
        void onApInfo(int result, NET_OUT_WLAN_ACCESSPOINT accessPoints, long loginHandle);
    }

    private final ApQueryCallback callback;
    private final String ip;
    private final String username;
    private final String password;
    private final NET_OUT_WLAN_ACCESSPOINT accessPoints = new NET_OUT_WLAN_ACCESSPOINT();
    private long loginHandle;

    public WlanApQueryTask(ApQueryCallback callback, String ip, String username, String password) {
        this.callback = callback;
        this.ip = ip;
        this.username = username;
        this.password = password;
    }

    @Override
    protected Integer doInBackground(String... params) {
        loginHandle = INetSDK.LoginEx2(ip, LoginModule.defaultPort, username, password, 0, null, null, null);
        if (loginHandle == 0) {
            return INetSDK.GetLastError();
        }
        // 0x1A: the WLAN access points the device sees
        if (!INetSDK.QueryDevState(loginHandle, 0x1A, accessPoints, 10000)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onApInfo(result, accessPoints, loginHandle);
        }
    }
}
