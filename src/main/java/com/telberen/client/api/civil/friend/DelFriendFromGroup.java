/*
 * Sends a groupId and a friends list keyed by username through the civil.friend.DelFriendFromGroup
 * call, and parses the reply into the _nouse-only ResponseData.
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

public class DelFriendFromGroup extends CivilApiRequest {

    public static class RequestData {
        public static class FriendsElement {
            public String username;
        }
        public long groupId;
        /**
         * Initialized empty so callers can add to it directly. An empty list is still sent as
         * "friends":[].
         */
        public List<FriendsElement> friends= new ArrayList<FriendsElement>();
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Two friends "a" and "b" in group 3 give
        // {"groupId":3,"friends":[{"username":"a"},{"username":"b"}]}. List order is kept in the
        // array.
        return buildCivilApi("civil.friend.DelFriendFromGroup", new Gson().toJson(data));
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
