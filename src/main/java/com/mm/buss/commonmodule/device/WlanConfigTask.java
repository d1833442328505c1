package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.mm.buss.commonmodule.login.LoginModule;

/**
 * Makes a device join a network of its scan list (WlanInfo) on the login of the scan; with
 * loginAgain set, a login by the device's address replaces a handle that is no longer valid.
 * The callback gets 1 when the device took the network, 0 otherwise.
 */
public class WlanConfigTask extends AsyncTask<String, Void, Integer> {

    public interface ConfigCallback {
        void onConfigResult(int result);
    }

    private long loginHandle;
    private final ConfigCallback callback;
    private final String ip;
    private final String username;
    private final String password;
    private final WlanInfo wlan;
    private final String key;
    private final boolean loginAgain;

    public WlanConfigTask(long loginHandle, ConfigCallback callback, String ip, String username, String password,
                          WlanInfo wlan, String key, boolean loginAgain) {
        this.loginHandle = loginHandle;
        this.callback = callback;
        this.ip = ip;
        this.username = username;
        this.password = password;
        this.wlan = wlan;
        this.key = key;
        this.loginAgain = loginAgain;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (wlan == null) {
            return 0;
        }
        if (WlanConnect.join(loginHandle, wlan.getWlanSSID(), key)) {
            return 1;
        }
        if (!loginAgain) {
            return 0;
        }
        loginHandle = INetSDK.LoginEx2(ip, LoginModule.defaultPort, username, password, 0, null, null, null);
        return loginHandle != 0 && WlanConnect.join(loginHandle, wlan.getWlanSSID(), key) ? 1 : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onConfigResult(result);
        }
    }
}
