/*
 * Reads the ring music volume of a device. build() serializes deviceId and url for buildSaasApi,
 * and the Response from createResponse() binds the reply's percent in parseData.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class MusicVolumeSizeQuery extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public MusicVolumeSizeQuery.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // {"percent":30} gives percent 30, and a missing key gives 0. A JsonParseException
                // is only printed and leaves data null.
                this.data = gson.fromJson(objData.toString(), MusicVolumeSizeQuery.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int percent;

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/ring/music/size/query";


    }


    public MusicVolumeSizeQuery.RequestData data = new MusicVolumeSizeQuery.RequestData();


    public MusicVolumeSizeQuery() {
    }

    @Override
    public boolean build() {
        // Takes the JSON from data at call time, so deviceId must be set first. If it is null,
        // Gson omits it.
        return buildSaasApi("transfer.doorbell.MusicVolumeSizeQuery", new Gson().toJson(data), "1011863");
    }

    @Override
    public TelberenResponse createResponse() {
        return new MusicVolumeSizeQuery.Response();
    }
}
