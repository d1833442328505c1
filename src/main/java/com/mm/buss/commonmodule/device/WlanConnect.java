package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sets a device's Wi-Fi (its "WLan" config) through the device's web interface, so that it joins
 * the network: shared by WlanConnectTask and WlanConfigTask.
 */
final class WlanConnect {
    private WlanConnect() {
    }

    /** True when the device took the network. */
    static boolean join(long loginHandle, String ssid, String key) {
        try {
            JSONObject network = new JSONObject();
            network.put("Enable", true);
            network.put("SSID", ssid);
            network.put("Keys", key == null ? "" : key);
            JSONObject params = new JSONObject();
            params.put("name", "WLan");
            params.put("table", network);
            JSONObject request = new JSONObject();
            request.put("method", "configManager.setConfig");
            request.put("params", params);
            byte[] reply = new byte[1024];
            return INetSDK.TransmitInfoForWeb(loginHandle, request.toString().getBytes(StandardCharsets.UTF_8), reply, 10000);
        } catch (JSONException e) {
            return false;
        }
    }
}
