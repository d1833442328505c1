/*
 * Selects the door music for a device by index. The caller sets data.deviceId and
 * data.content.index, build() serializes them with url for buildSaasApi, and the Response from
 * createResponse() binds a reply holding only _nouse.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DoorMusicConfig extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public DoorMusicConfig.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and data keeps its null.
                this.data = gson.fromJson(objData.toString(), DoorMusicConfig.ResponseData.class);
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
        public final String url = "/device/doorbell/music/config";
        public DoorMusicConfig.RequestData.Content content = new DoorMusicConfig.RequestData.Content();

        public static class Content {
            /**
             * Always serialized, as a primitive int. Left unassigned it is sent as 0, giving
             * "content":{"index":0}.
             */
            public int index;
        }


    }


    public DoorMusicConfig.RequestData data = new DoorMusicConfig.RequestData();


    public DoorMusicConfig() {
    }

    @Override
    public boolean build() {
        // Serializes data at this moment, so set deviceId and index before calling.
        return buildSaasApi("transfer.doorbell.DoorMusicConfig", new Gson().toJson(data), "1124952");
    }

    @Override
    public TelberenResponse createResponse() {
        return new DoorMusicConfig.Response();
    }
}
