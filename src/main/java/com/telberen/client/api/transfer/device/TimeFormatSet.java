/*
 * Sets a device's time format. The caller assigns data.deviceId and data.content.format, build()
 * serializes them with url for buildSaasApi, and the Response from createResponse() parses a reply
 * holding only _nouse.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TimeFormatSet extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public TimeFormatSet.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException data stays null. The reply carries nothing else to read
                // here.
                this.data = gson.fromJson(objData.toString(), TimeFormatSet.ResponseData.class);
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
        public final String url = "/device/time/format/config";
        /**
         * With format "f1" the JSON nests it as "content":{"format":"f1"}. An unset format is
         * omitted, leaving "content":{}.
         */
        public TimeFormatSet.RequestData.Content content = new TimeFormatSet.RequestData.Content();

        public static class Content {
            public String format;
        }


    }


    public TimeFormatSet.RequestData data = new TimeFormatSet.RequestData();


    public TimeFormatSet() {
    }

    @Override
    public boolean build() {
        // The JSON is produced from data at this call, so content.format must be filled before
        // build() runs.
        return buildSaasApi("transfer.device.TimeFormatSet", new Gson().toJson(data), "1034076");
    }

    @Override
    public TelberenResponse createResponse() {
        return new TimeFormatSet.Response();
    }
}
