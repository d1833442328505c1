/*
 * Sends civil.storage.QueryCloudRecordBitmap for a channel, device, type, year and month. It reads
 * a single bitmap string from the reply, which Response.parseData binds with Gson.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryCloudRecordBitmap extends CivilApiRequest {

    public static class RequestData{
        public String channelId;
        public String deviceId;
        public String type;
        /**
         * Both year and month are ints and are always serialized, so leaving them unset sends
         * "year":0 and "month":0.
         */
        public int year;
        public int month;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        /**
         * Held as the raw string from the reply, or null if the key is missing.
         */
        public String bitmap;
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
                // A parse failure only prints a stack trace, and data stays null.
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
        return buildCivilApi("civil.storage.QueryCloudRecordBitmap", new Gson().toJson(data));
    }
}
