/*
 * Builds the UTF-8 JSON body of a configManager.deleteConfig call, whose config name depends on
 * configType.
 */
package com.mm.buss.commonmodule.mobilepush;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteConfigRequest {
    public int configType = 1;// 1:MobilePushNotification, other:MobilePushNotificationCfg
    public String configName;
    public String configSuffix;

    /**
     * For configType 1 and configName "abc" the body is
     * {"method":"configManager.deleteConfig","params":{"name":"MobilePushNotification.abc","options":[]}};
     * any other type with suffix "x" uses the name "MobilePushNotificationCfg.abc+x". Returns null
     * if JSON building fails.
     */
    public byte[] toRequestBytes() {
        byte[] bts = null;
        JSONObject json = new JSONObject();
        try {
            JSONObject jsonArgs = new JSONObject();
            if (configType == 1) {
                jsonArgs.put("name", "MobilePushNotification." + configName);
            } else {
                jsonArgs.put("name", "MobilePushNotificationCfg." + configName + "+" + configSuffix);
            }
            jsonArgs.put("options", new JSONArray());

            json.put("method", "configManager.deleteConfig");
            json.put("params", jsonArgs);

        } catch (JSONException e) {
            e.printStackTrace();
            return bts;
        }

        try {
            bts = json.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bts;
    }

}
