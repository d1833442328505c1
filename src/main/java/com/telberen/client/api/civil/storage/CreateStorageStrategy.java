/*
 * Sends the civil.storage.CreateStorageStrategy call built from a channel id, a device id and a
 * strategy id. It parses the reply into ResponseData through the Response class that
 * createResponse() supplies.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class CreateStorageStrategy extends CivilApiRequest {

    public static class RequestData{
        public String channelId;
        public String deviceId;
        /**
         * This is a primitive long, so it is always sent; an unset value goes out as 0 instead of
         * being left out like the null strings.
         */
        public long strategyId;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        public int _nouse;
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
                // If parsing fails, the exception is only printed and data keeps its earlier
                // value, which is null on a new Response.
                data = gson.fromJson(x.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.storage.CreateStorageStrategy", new Gson().toJson(data));
    }
}
