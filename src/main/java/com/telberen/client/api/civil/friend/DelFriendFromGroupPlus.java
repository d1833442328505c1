/*
 * Sends a groupId and a friends list keyed by userId through the
 * civil.friend.DelFriendFromGroupPlus call, then parses a ResponseData holding only _nouse.
 */
package com.telberen.client.api.civil.friend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DelFriendFromGroupPlus extends CivilApiRequest {

    public static class RequestData {
        public static class FriendsElement {
            public String userId;
        }
        /**
         * Sent as 0 even when unset, because Gson writes primitive fields whatever their value.
         */
        public long groupId;
        public List<FriendsElement> friends= new ArrayList<FriendsElement>();
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // The list is serialized in insertion order. Duplicates are sent as they are, since
        // nothing here filters them.
        return buildCivilApi("civil.friend.DelFriendFromGroupPlus", new Gson().toJson(data));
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
                // A failed parse prints the trace and leaves data null for a new Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
