/*
 * Builds the request for cloud.record.DeleteCondensedRecordsByUserId, which takes no caller-set
 * parameters, and reads the reply. build() serializes data with Gson and hands it to buildSaasApi.
 * createResponse() returns the Response whose parseData maps the reply into ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteCondensedRecordsByUserId extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * This is the only request field. As an int it is always serialized, so the body is
         * {"_nouse":0} unless it is set.
         */
        public int  _nouse;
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

        return this.buildSaasApi("cloud.record.DeleteCondensedRecordsByUserId", strData, "1006700");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
