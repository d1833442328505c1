/*
 * Sends civil.storage.QueryCloudRecordNum with a channel, device, type and time window, and reads
 * back a recordNum count. build() serializes data, and createResponse() supplies the Response that
 * parses the reply.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryCloudRecordNum extends CivilApiRequest {

    public static class RequestData{
        public String channelId;
        public String deviceId;
        public String type;
        /**
         * Primitive longs are always present in the request, sent as 0 when unset.
         */
        public long beginTime;
        public long endTime;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        /**
         * An int field, so a reply value above 2147483647 makes Gson throw, and data then remains
         * null.
         */
        public int recordNum;
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
                // The JsonParseException is caught and printed, not passed on, so callers must
                // check data for null.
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
        return buildCivilApi("civil.storage.QueryCloudRecordNum", new Gson().toJson(data));
    }
}
