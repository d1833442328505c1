/*
 * Configures a bell's music choice on a device. The caller sets data.deviceId and the content
 * fields index and relateType, build() serializes them for buildSaasApi, and Response.parseData
 * binds the reply into ResponseData.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class BellMusicConfig extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public BellMusicConfig.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and data remains null.
                this.data = gson.fromJson(objData.toString(), BellMusicConfig.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/bell/music/config";
        public BellMusicConfig.RequestData.Content content = new BellMusicConfig.RequestData.Content();

        public static class Content {
            /**
             * A primitive int, so it is always sent; left unassigned it goes out as 0. relateType,
             * by contrast, is omitted by Gson while it is null.
             */
            public int index;
            public String relateType;
        }


    }


    public BellMusicConfig.RequestData data = new BellMusicConfig.RequestData();


    public BellMusicConfig() {
    }

    @Override
    public boolean build() {
        // With index 2 and relateType "r" the content part of the payload is
        // {"index":2,"relateType":"r"}, nested beside deviceId and url.
        return buildSaasApi("transfer.doorbell.BellMusicConfig", new Gson().toJson(data), "1179692");
    }

    @Override
    public TelberenResponse createResponse() {
        return new BellMusicConfig.Response();
    }
}
