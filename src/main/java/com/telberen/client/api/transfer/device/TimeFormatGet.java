/*
 * Queries a device's time format. build() serializes data for buildSaasApi, and createResponse()
 * gives the Response whose parseData binds the reply's format string into ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TimeFormatGet extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public TimeFormatGet.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // Rebuilds text from the JSONObject for Gson. Only JsonParseException is caught,
                // so a null objData would throw out of this method from toString().
                this.data = gson.fromJson(objData.toString(), TimeFormatGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String format;

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/time/format/query";


    }


    public TimeFormatGet.RequestData data = new TimeFormatGet.RequestData();


    public TimeFormatGet() {
    }

    @Override
    public boolean build() {
        // Reads data at call time, so deviceId must be assigned beforehand. An example payload is
        // {"deviceId":"d1","url":"/device/time/format/query"}.
        return buildSaasApi("transfer.device.TimeFormatGet", new Gson().toJson(data), "1034079");
    }

    @Override
    public TelberenResponse createResponse() {
        return new TimeFormatGet.Response();
    }
}
