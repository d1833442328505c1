/*
 * Sends a groupId with a new groupName through the civil.friend.UpdateFriendGroup call and parses
 * the reply into the _nouse-only ResponseData.
 */
package com.telberen.client.api.civil.friend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UpdateFriendGroup extends CivilApiRequest {

    public static class RequestData {
        /**
         * Always serialized, so leaving it unset sends 0. groupName, by contrast, is dropped from
         * the payload when null.
         */
        public long groupId;
        public String groupName;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Group 5 with name "Home" gives {"groupId":5,"groupName":"Home"}.
        return buildCivilApi("civil.friend.UpdateFriendGroup", new Gson().toJson(data));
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
                // A JsonParseException is printed and data keeps its prior value.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
