/*
 * Base for SoftAP step fragments. On creation, if the phone's current Wi-Fi SSID contains the SSID
 * stored in the shared add-device info, it calls WifiConnectHelper.bindToWifiNetwork.
 * getCurrentSsid supplies the current name, or null when the network check fails or no Wi-Fi info
 * is available.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.utils.NetworkUtils;

public abstract class SoftAPBaseFragment<T extends PresenterLifecycle> extends BaseMvpFragment<T> {


    public String getCurrentSsid(Context mContext) {
        // Stays null unless both the network check passes and WifiInfo is present, so callers must
        // handle null.
        String ssid = null;
        boolean isWifi = NetworkUtils.isWifiOrNoNetwork(mContext);

        WifiInfo mWifiInfo = WifiConnectHelper.getCurrentWifiInfo();
        if (mWifiInfo != null && isWifi) {
            LogHelper.d("blue", "softapbase 当前热点：" + mWifiInfo.getSSID(), null);
            ssid = mWifiInfo.getSSID();
        }
        return ssid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //恢复ap热点链接
        if (getActivity() != null) {
            String currentSsid = getCurrentSsid(getActivity());
            String ssid = DeviceAddManager.getAddDeviceInfo().getSsid();
            LogHelper.d("blue", "softapbase current ssid = " + currentSsid + ", ssid = " + ssid, null);
            // If either SSID is null, no binding is done.
            if (currentSsid != null && ssid != null) {
                // Using contains rather than equals still matches when getSSID returns the name
                // wrapped in double quotes.
                if (currentSsid.contains(ssid)) {
                    LogHelper.d("blue", "softapbase bindnetwork", null);
                    WifiConnectHelper.bindToWifiNetwork(getActivity());
                }
            }
        }
    }

}
