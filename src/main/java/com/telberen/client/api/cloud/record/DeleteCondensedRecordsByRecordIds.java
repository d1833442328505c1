/*
 * Builds the request that deletes condensed recordings by their IDs and reads the reply. The
 * caller appends IDs to data.recordIds. build() serializes data with Gson and passes it to
 * buildSaasApi under cloud.record.DeleteCondensedRecordsByRecordIds, and createResponse() returns
 * the matching Response.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCondensedRecordsByRecordIds extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Holds boxed Long values. Gson writes an added null element as null inside the array, and
         * an empty list as [].
         */
        public List<Long> recordIds = new ArrayList<Long>();     // 密集录像recordId
    }

    public static class ResponseData {
        public int    _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean build() {

        Gson gson = new Gson();
        String strData = gson.toJson(this.data);

        return this.buildSaasApi("cloud.record.DeleteCondensedRecordsByRecordIds", strData, "1008675");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
