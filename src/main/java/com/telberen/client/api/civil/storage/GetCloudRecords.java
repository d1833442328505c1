/*
 * Sends civil.storage.GetCloudRecords with a channel, a device, a type, a record id, a time window
 * and a count. Gson binds the reply's records array into RecordsElement objects. Because the
 * request object is serialized whole in build(), every numeric field goes out even when the caller
 * never set it.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCloudRecords extends CivilApiRequest {

    public static class RequestData{
        public String channelId;
        public String deviceId;
        public String type;
        /**
         * A primitive, so it is always sent, as 0 when unset.
         */
        public long recordId;
        public long beginTime;
        public long endTime;
        /**
         * Sent as "count":0 if left unset; for example, setting only deviceId "D1" yields
         * {"deviceId":"D1","recordId":0,"beginTime":0,"endTime":0,"count":0}.
         */
        public int count;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        public static class RecordsElement{
            public long recordId;
            public String beginTimeLocal;
            public String endTimeLocal;
            /**
             * Numeric times sit beside the text forms beginTimeLocal and endTimeLocal, and both
             * forms are filled independently from the reply.
             */
            public long beginTime;
            public long endTime;
            public long size;
            public String recordPath;
            public String thumbUrl;
            public String channelId;
            public String deviceId;
            public int encryptMode;
        }
        /**
         * Gson builds ResponseData with its no-arg constructor, so a reply without a records key
         * keeps this empty list, while an explicit null replaces it with null.
         */
        public List<RecordsElement> records = new ArrayList<>();
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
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
        return buildCivilApi("civil.storage.GetCloudRecords", new Gson().toJson(data));
    }
}
