/*
 * Watches Wi-Fi network-state broadcasts while a device is being added, and binds the app's
 * traffic to the device's own hotspot. registerWifiReceiver starts listening, and
 * unregisterWifiReceiver stops listening and drops the binding. In between, onReceive unbinds on
 * every disconnect. Once a disconnect has been seen, it rebinds when a new connection's SSID
 * contains the device serial.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.mobilecommon.utils.NetworkUtils;

public class BindWifiDispatcher extends BroadcastReceiver {

    private Context context;
    /**
     * Set by the first disconnect and never cleared in this class, so every later CONNECTED
     * broadcast is checked.
     */
    private boolean wasDisconnected = false;

    public BindWifiDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Returns null unless the Wi-Fi-or-no-network check passes and current Wi-Fi info is
     * available.
     */
    public String getCurrentSsid(Context context) {
        String ssid = null;
        boolean useBlueWifi = NetworkUtils.isWifiOrNoNetwork(context);
        WifiInfo wifiInfo = WifiConnectHelper.getCurrentWifiInfo();
        if (wifiInfo != null && useBlueWifi) {
            LogHelper.d("blue", "BindWifiDispatcher 当前热点：" + wifiInfo.getSSID(), null);
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }

    public void registerWifiReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, mIntentFilter);
    }

    /**
     * Must follow registerWifiReceiver, because Android throws IllegalArgumentException when
     * unregistering a receiver that was never registered.
     */
    public void unregisterWifiReceiver() {
        context.unregisterReceiver(this);
        WifiConnectHelper.unbindWifiNetwork(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo.State state = ((NetworkInfo) parcelableExtra).getState();
                if (state == NetworkInfo.State.DISCONNECTED) {
                    WifiConnectHelper.unbindWifiNetwork(this.context);
                    wasDisconnected = true;
                } else if (wasDisconnected) {
                    if (state == NetworkInfo.State.CONNECTED) {
                        String ssid = getCurrentSsid(this.context);
                        String devicessid = DeviceAddManager.getAddDeviceInfo().getDeviceSn();
                        LogHelper.d("blue", "BindWifiDispatcher ssid = " + ssid + ", ssid = " + devicessid, null);
                        if (null != devicessid && null != ssid) {
                            // A substring test is used, so the match still holds when Android
                            // wraps the SSID in quotes or the hotspot name has extra text around
                            // the serial.
                            if (ssid.contains(devicessid)) {
                                LogHelper.d("blue", "BindWifiDispatcher bindnetwork", null);
                                WifiConnectHelper.bindToWifiNetwork(this.context);
                            }
                        }
                    }
                }
            }
        }
    }
}
