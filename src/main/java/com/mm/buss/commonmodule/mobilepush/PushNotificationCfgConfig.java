/*
 * Holds the settings for a device's mobile push notification config and turns them into a
 * configManager.setConfig JSON request named MobilePushNotificationCfg, returned as UTF-8 bytes.
 * The caller fills the public fields and the subscribes map, then calls toSetConfigBytes, which
 * only reads the map. Each map entry becomes one element of the Subscribes array, and the whole
 * table is nested under tableKey.
 */
package com.mm.buss.commonmodule.mobilepush;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationCfgConfig {
    public String tableKey;
    public String pushServerAddr;
    public int pushServerPort;
    public String pushServerMainAddress;
    public int pushServerMainPort;
    public String authServerAddr;
    public int authServerPort;
    public long periodOfValidity;
    public String user;
    public String password;
    public String devName;
    public String devId;
    public String registerId;
    public String appId;
    public String callNoAnsweredNumber;
    /**
     * Keys are a bare event code or "Code&SubCode", where the text after the first ampersand
     * becomes SubCode. A null value list is allowed and yields an entry without Indexs.
     */
    public HashMap<String, ArrayList<Integer>> subscribes = new HashMap<>();

    public byte[] toSetConfigBytes() {
        JSONObject configInfo = new JSONObject();
        try {
            JSONObject table = new JSONObject();

            table.put("ServerType", "Android");
            table.put("PeriodOfValidity", periodOfValidity);
            table.put("AuthServerAddr", authServerAddr);
            table.put("AuthServerPort", authServerPort);
            table.put("PushServerAddr", pushServerAddr);
            table.put("PushServerPort", pushServerPort);
            JSONObject mainPushServer = new JSONObject();
            mainPushServer.put("Address", pushServerMainAddress);
            mainPushServer.put("Port", pushServerMainPort);
            table.put("PushServerMain", mainPushServer);
            table.put("User", user);
            table.put("Password", password);
            table.put("Certificate", "");
            table.put("SecretKey", "");
            table.put("DevName", devName);
            table.put("DevID", devId);
            table.put("RegisterID", registerId);
            table.put("AppID", appId);

            JSONArray subscribesArr = new JSONArray();
            Iterator it = subscribes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                JSONObject subscribe = new JSONObject();
                String key = (String) entry.getKey();
                // Splitting "A&B" gives Code A and SubCode B. A key with no ampersand gives one
                // element, so SubCode is sent as JSON null.
                String[] code = key.split("&");
                subscribe.put("Code", code[0]);
                if (code.length > 1) {
                    subscribe.put("SubCode", code[1]);
                } else {
                    subscribe.put("SubCode", JSONObject.NULL);
                }
                if (entry.getValue() == null) {
                    // In org.json, put with a null value removes the key, so an entry whose list
                    // is null has no Indexs field at all rather than a JSON null.
                    subscribe.put("Indexs", null);
                } else {
                    JSONArray indexs = new JSONArray(((ArrayList<Integer>) entry.getValue()));
                    subscribe.put("Indexs", indexs);
                }

                // Only the CallNoAnswered subscription carries callNoAnsweredNumber, wrapped in
                // its own object.
                if (code[0].equals("CallNoAnswered")) {
                    JSONObject callNoAnsweredJson = new JSONObject();
                    callNoAnsweredJson.put("Number", callNoAnsweredNumber);
                    subscribe.put("CallNoAnswered", callNoAnsweredJson);
                }

                subscribesArr.put(subscribe);
            }
            table.put("Subscribes", subscribesArr);

            JSONObject key = new JSONObject();
            // A null tableKey makes put throw, and the method then returns null.
            key.put(tableKey, table);

            JSONObject params = new JSONObject();
            params.put("table", key);
            params.put("name", "MobilePushNotificationCfg");
            params.put("channel", -1);

            configInfo.put("method", "configManager.setConfig");
            configInfo.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        byte[] outBuffer = null;
        try {
            // After serialization, any text "channel":0 is rewritten to "channel":-1, wherever it
            // appears in the JSON.
            outBuffer = configInfo.toString().replaceAll("channel\":0", "channel\":-1").getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Null if UTF-8 encoding fails.
        return outBuffer;
    }

}
