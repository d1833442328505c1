/*
 * Builds a delete request from a list of numeric message ids and parses the reply into a
 * ResponseData with one int field. The caller adds ids to data.msgIds, calls build, and passes the
 * reply to the Response from createResponse.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteVideoMessage extends SaasApiRequest {

    public static class RequestData {

        public List<Long> msgIds;

        /**
         * With no ids added, the request is {"msgIds":[]}, since the empty list is serialized
         * rather than omitted.
         */
        public RequestData() {
            msgIds = new ArrayList<Long>();
        }
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.DeleteVideoMessage", json, "815309");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        /**
         * Defaults to 0 when the reply lacks this key.
         */
        public int _nouse;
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
