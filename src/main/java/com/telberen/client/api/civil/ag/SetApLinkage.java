/*
 * Sends civil.ag.SetApLinkage to bind an AP to a linked device and channel. When an existing
 * binding is changed, it carries the previous link ids as well. The Response parses the reply into
 * a ResponseData holding _nouse.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetApLinkage extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.SetApLinkage", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int _nouse;

    }

    public static class RequestData {
        /**
         * An int, so it is always sent, as "hasPreset":0 when left unset.
         */
        public int hasPreset;
        /**
         * When both old ids are left null, Gson omits them, so the body carries no old link
         * fields.
         */
        public String oldLinkChannelId; // 修改关联绑定时，保存过的原通道ID
        public String oldLinkDeviceId; // 修改关联绑定时，保存过的原关联设备ID
        public String linkChannelId; // 通道Id
        public String linkDeviceId; // 绑定海视云Id;
        public String apId;
        public String deviceId; // 设备ID
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and data stays null.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
