/*
 * Sends a device log record as a civil API call. build serializes the five request strings with
 * Gson and passes them under "civil.misc.RecordDeviceLog" to buildCivilApi. The Response from
 * createResponse parses a reply that carries only _nouse.
 */
package com.telberen.client.api.civil.misc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class RecordDeviceLog extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.misc.RecordDeviceLog", new Gson().toJson(data));
    }
    public static class RequestData {
        /**
         * Every field here is a String, and Gson leaves out any that are null, so only the fields
         * that were set reach the server.
         */
        public String deviceId;
        public String version;
        public String title;
        public String desc;
        public String filePath;
    }
    public static class ResponseData {
        /**
         * A reply without this key leaves it at 0, and nothing in the file reads it.
         */
        public int _nouse;
    }
    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
