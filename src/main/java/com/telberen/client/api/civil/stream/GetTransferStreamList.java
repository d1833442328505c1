/*
 * Queries civil.stream.GetTransferStreamList, which takes no real input. build() sends the JSON of
 * data, and Response.parseData reads a single integer, num, from the reply.
 */
package com.telberen.client.api.civil.stream;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetTransferStreamList extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body always carries the _nouse key, as {"_nouse":0} by default.
        return buildCivilApi("civil.stream.GetTransferStreamList", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetTransferStreamList.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        // Interface does not provide param, don't fill.
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Stays 0 when the reply lacks a num key, so a 0 here cannot be told apart from a missing
         * value.
         */
        public int num;
    }
}
