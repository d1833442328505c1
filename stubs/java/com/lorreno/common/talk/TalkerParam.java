/*
 * Puts the seven constructor values into an object under the key "LCTalk" and names that key in
 * className, the shape AudioTalker.create unwraps.
 */
package com.lorreno.common.talk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's talk request of the open platform (a "LCTalk" by token and device id),
 * written as the JSON the business layer prepares.
 */
public class TalkerParam {
    private final String token;
    private final String playToken;
    private final String deviceID;
    private final boolean isEncrypt;
    private final String encryptKey;
    private final String psk;
    private final String reserved;

    public TalkerParam(String token, String playToken, String deviceID, boolean isEncrypt, String encryptKey,
                       String psk, String reserved) {
        this.token = token;
        this.playToken = playToken;
        this.deviceID = deviceID;
        this.isEncrypt = isEncrypt;
        this.encryptKey = encryptKey;
        this.psk = psk;
        this.reserved = reserved;
    }

    public String toJsonString() {
        JSONObject param = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            param.put("token", token);
            param.put("playToken", playToken);
            param.put("deviceID", deviceID);
            param.put("isEncrypt", isEncrypt);
            param.put("encryptKey", encryptKey);
            param.put("psk", psk);
            param.put("reserved", reserved);
            obj.put("className", "LCTalk");
            obj.put("LCTalk", param);
        } catch (JSONException e) {
            // plain values only
        }
        return obj.toString();
    }
}
