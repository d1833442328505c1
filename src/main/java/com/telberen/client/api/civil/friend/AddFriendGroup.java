/*
 * Sends a groupName through the civil.friend.AddFriendGroup call and reads a groupId back from the
 * reply into ResponseData.
 */
package com.telberen.client.api.civil.friend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddFriendGroup extends CivilApiRequest {

    public static class RequestData {
        public String groupName;
    }

    public static class ResponseData {
        /**
         * Primitive long: a reply without groupId gives 0, which the caller cannot tell apart from
         * an explicit 0.
         */
        public long groupId;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // With groupName unset the payload is {}, because Gson drops null fields.
        return buildCivilApi("civil.friend.AddFriendGroup", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
        /**
         * Stays null until parseData runs and Gson parses the reply without error.
         */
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
