/*
 * Sends an updateTime string as JSON and reads back a single isUpdated string. A caller fills data
 * and calls build, then passes the reply object to parseData on the Response that createResponse
 * returns.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceModelImageInfosCheck extends SaasApiRequest {

    public static class RequestData {

        public String updateTime;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        // Gson writes public fields under their Java names, so renaming updateTime changes the key
        // that is sent; left null, the field is omitted from the JSON.
        String json = new Gson().toJson(data);
        return buildSaasApi("client.config.DeviceModelImageInfosCheck", json, "927834");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        public String isUpdated;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsobj) {

            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
