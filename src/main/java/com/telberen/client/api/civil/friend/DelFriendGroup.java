/*
 * Sends a single groupId through the civil.friend.DelFriendGroup call and parses the reply into a
 * ResponseData holding only _nouse.
 */
package com.telberen.client.api.civil.friend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DelFriendGroup extends CivilApiRequest {

    public static class RequestData {
        /**
         * Primitive, so an unset request sends {"groupId":0} instead of omitting the key.
         */
        public long groupId;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // The JSON is taken from data when build() runs, so groupId must be set before that call.
        return buildCivilApi("civil.friend.DelFriendGroup", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
