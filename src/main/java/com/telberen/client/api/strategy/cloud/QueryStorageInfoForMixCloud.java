/*
 * Pages through storage records for a list of devices. The request carries the device ids plus
 * page number and page size as strings. The reply gives a count and the records of one page. Fill
 * data before build(), which serializes it when called.
 */
package com.telberen.client.api.strategy.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryStorageInfoForMixCloud extends SaasApiRequest {
    public RequestData data = new RequestData();
    public static class RequestData{
        public List<String> deviceIds= new ArrayList<>();
        /**
         * pageNum and pageSize are Strings, so they go out as JSON strings and are omitted
         * entirely when left null.
         */
        public String pageNum;
        public String pageSize;
    }

    @Override
    public boolean build() {
        return buildSaasApi("strategy.cloud.QueryStorageInfoForMixCloud", new Gson().toJson(data),"1160162");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // A JsonParseException prints its trace and leaves data null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }catch (JsonParseException e){
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData{
        /**
         * count is read straight from the reply, not derived from storageInfos, so it is parsed
         * independently of this page's list size.
         */
        public int count;
        public List<StorageInfosElement> storageInfos= new ArrayList<>();
        public static class StorageInfosElement{
            public String channelId;
            public String deviceId;
            /**
             * The times are longs, unlike the String times of the strategy lists, so a value with
             * a fraction or beyond long range fails the parse.
             */
            public long endTime;
            public long startTime;
            public String storageId;
        }
    }
}
