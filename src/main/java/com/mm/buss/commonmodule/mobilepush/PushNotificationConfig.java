/*
 * Builds the JSON request body for a configManager.setConfig call on the MobilePushNotification
 * table and returns it as UTF-8 bytes. Callers fill the public fields first. Both builders then
 * read those fields and the subscribes map, nest the settings under tableKey inside params.table,
 * and set channel to -1. toSetConfigBytesWithAlarm can turn SceneChange and AlarmLocal
 * subscriptions into extra entries, while toSetConfigBytesJPush adds a gateway type and a Base64
 * secret key. Either one returns null when a JSONException is raised.
 */
package com.mm.buss.commonmodule.mobilepush;

import com.mm.logic.utility.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationConfig {
    /**
     * Name of the one key under params.table that holds all settings; it is used as-is, so the
     * caller must set it before building.
     */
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
    /**
     * Each key is a Code, optionally followed by "&" and a SubCode; each value lists channel
     * indexes, or is null to send no Indexs. The iteration order of this HashMap decides the order
     * of entries in Subscribes.
     */
    public HashMap<String, ArrayList<Integer>> subscribes = new HashMap<>();


    /**
     * Builds the request with two extra rules. A key whose SubCode is SceneChange also adds a
     * separate SceneChange entry with the same indexes. A -1 in the CoaxialAlarmLocal list adds
     * one AlarmLocal entry after all others.
     */
    public byte[] toSetConfigBytesWithAlarm() {
        boolean alarmLocal = false;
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
            // This variant sends Certificate and SecretKey as empty strings.
            table.put("Certificate", "");
            table.put("SecretKey", "");
            table.put("DevName", devName);
            table.put("DevID", devId);

            JSONArray subscribesArr = new JSONArray();
            Iterator it = subscribes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                JSONObject subscribe = new JSONObject();
                String key = (String) entry.getKey();
                // Only the first two parts of the split are used; for example "X&SceneChange"
                // gives Code "X" and SubCode "SceneChange", and "X" alone gives a JSON null
                // SubCode.
                String[] code = key.split("&");
                subscribe.put("Code", code[0]);
                ArrayList<Integer> indexList = (ArrayList<Integer>) entry.getValue();
                // A -1 in the CoaxialAlarmLocal index list marks that an extra AlarmLocal entry is
                // wanted; the -1 is removed from a copy, so the caller's subscribes is not
                // changed.
                if ("CoaxialAlarmLocal".equals(code[0]) && indexList != null && indexList.contains(-1)) {
                    alarmLocal = true;
                    indexList = new ArrayList<>(indexList);
                    indexList.remove(new Integer(-1));
                }

                // For "X&SceneChange" with indexes [0, 1], this yields two entries in order: {Code
                // X, SubCode SceneChange, Indexs [0,1]} and {Code SceneChange, SubCode null,
                // Indexs [0,1]}, both holding the same JSONArray.
                JSONObject sceneChangeSub = null;
                if (code.length > 1) {
                    subscribe.put("SubCode", code[1]);
                    if ("SceneChange".equals(code[1])) {
                        sceneChangeSub = new JSONObject();
                        sceneChangeSub.put("Code", "SceneChange");
                        sceneChangeSub.put("SubCode", JSONObject.NULL);
                    }
                } else {
                    subscribe.put("SubCode", JSONObject.NULL);
                }

                // The null test reads the map value, not indexList. org.json put with a null value
                // removes the key, so such entries carry no Indexs at all.
                if (entry.getValue() == null) {
                    subscribe.put("Indexs", null);
                    if (sceneChangeSub != null) {
                        sceneChangeSub.put("Indexs", null);
                    }
                } else {
                    // Built from the copy when -1 was stripped, so a CoaxialAlarmLocal list [-1,
                    // 2] is sent as [2].
                    JSONArray indexs = new JSONArray(indexList);
                    subscribe.put("Indexs", indexs);
                    if (sceneChangeSub != null) {
                        sceneChangeSub.put("Indexs", indexs);
                    }
                }
                subscribesArr.put(subscribe);
                if (sceneChangeSub != null) {
                    subscribesArr.put(sceneChangeSub);
                }
            }
            // Added once, however many keys set the flag, and after all map entries, with no
            // SubCode and no Indexs.
            if (alarmLocal) {
                JSONObject alarmLocalSuscribe = new JSONObject();
                alarmLocalSuscribe.put("Code", "AlarmLocal");
                alarmLocalSuscribe.put("Indexs", null);
                subscribesArr.put(alarmLocalSuscribe);
            }
            table.put("Subscribes", subscribesArr);

            JSONObject key = new JSONObject();
            key.put(tableKey, table);

            JSONObject params = new JSONObject();
            params.put("table", key);
            params.put("name", "MobilePushNotification");
            params.put("channel", -1);

            configInfo.put("method", "configManager.setConfig");
            configInfo.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // If UTF-8 encoding throws, outBuffer stays null, so a null result can come from either
        // catch.
        byte[] outBuffer = null;
        try {
            outBuffer = configInfo.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return outBuffer;
    }

    /**
     * Same layout as toSetConfigBytesWithAlarm but without the SceneChange or AlarmLocal handling:
     * each map entry becomes exactly one subscription, with any -1 index sent as given.
     */
    public byte[] toSetConfigBytesJPush() {
        JSONObject configInfo = new JSONObject();
        try {
            JSONObject table = new JSONObject();

            table.put("ServerType", "Android");
            table.put("PeriodOfValidity", periodOfValidity);
            table.put("AuthServerAddr", authServerAddr);
            table.put("AuthServerPort", authServerPort);
            table.put("PushServerAddr", pushServerAddr);
            table.put("PushServerPort", pushServerPort);
            // PushGatewayType appears only in this variant.
            table.put("PushGatewayType", "AndroidJPush");
            JSONObject mainPushServer = new JSONObject();
            mainPushServer.put("Address", pushServerMainAddress);
            mainPushServer.put("Port", pushServerMainPort);
            table.put("PushServerMain", mainPushServer);
            table.put("User", user);
            table.put("Password", password);
            table.put("Certificate", "");
            // SecretKey is Base64Utils.encode of a fixed literal, not of any field.
            table.put("SecretKey", Base64Utils.encode("JPUSH_APP_KEY:JPUSH_MASTER_SECRET"));
            table.put("DevName", devName);
            table.put("DevID", devId);

            JSONArray subscribesArr = new JSONArray();
            Iterator it = subscribes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                JSONObject subscribe = new JSONObject();
                String key = (String) entry.getKey();
                String[] code = key.split("&");
                subscribe.put("Code", code[0]);
                if (code.length > 1) {
                    subscribe.put("SubCode", code[1]);
                } else {
                    subscribe.put("SubCode", JSONObject.NULL);
                }
                // As in the other builder, a null value drops the Indexs key from the entry.
                if (entry.getValue() == null) {
                    subscribe.put("Indexs", null);
                } else {
                    JSONArray indexs = new JSONArray(((ArrayList<Integer>) entry.getValue()));
                    subscribe.put("Indexs", indexs);
                }
                subscribesArr.put(subscribe);
            }
            table.put("Subscribes", subscribesArr);

            JSONObject key = new JSONObject();
            key.put(tableKey, table);

            JSONObject params = new JSONObject();
            params.put("table", key);
            params.put("name", "MobilePushNotification");
            params.put("channel", -1);

            configInfo.put("method", "configManager.setConfig");
            configInfo.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        byte[] outBuffer = null;
        try {
            outBuffer = configInfo.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return outBuffer;
    }

}
