/*
 * Sets the ring music volume of a device as a percentage. The caller fills data.deviceId and
 * data.content.percent, build() serializes them with url for buildSaasApi, and Response.parseData
 * binds a reply with only _nouse.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class MusicVolumeSizeConfig extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public MusicVolumeSizeConfig.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // If binding fails with JsonParseException the trace is printed and data stays
                // null.
                this.data = gson.fromJson(objData.toString(), MusicVolumeSizeConfig.ResponseData.class);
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
        public final String url = "/device/ring/music/size/config";
        public MusicVolumeSizeConfig.RequestData.Content content = new MusicVolumeSizeConfig.RequestData.Content();

        public static class Content {
            /**
             * No bounds are applied here, so the int is sent as given. Unassigned, it goes out as
             * 0.
             */
            public int percent;
        }


    }


    public MusicVolumeSizeConfig.RequestData data = new MusicVolumeSizeConfig.RequestData();


    public MusicVolumeSizeConfig() {
    }

    @Override
    public boolean build() {
        // With percent 80 the payload is
        // {"deviceId":"d1","url":"/device/ring/music/size/config","content":{"percent":80}}.
        return buildSaasApi("transfer.doorbell.MusicVolumeSizeConfig", new Gson().toJson(data), "979826");
    }

    @Override
    public TelberenResponse createResponse() {
        return new MusicVolumeSizeConfig.Response();
    }
}
