/*
 * Sends civil.message.DeleteVideoMessage with a list of message ids and maps the reply onto a
 * ResponseData that holds only _nouse.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteVideoMessage extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty rather than null, so an untouched request serializes as {"msgIds":[]}
         * instead of dropping the key.
         */
        public List<Long> msgIds = new ArrayList<Long>();
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The method name string goes to buildCivilApi alongside the JSON text, and its boolean
        // result is returned unchanged.
        return buildCivilApi("civil.message.DeleteVideoMessage",
                gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
