/*
 * Sends a groupId plus a list of friends, each named by username, through the
 * civil.friend.AddFriendToGroup call, and parses a ResponseData that holds only _nouse.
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

public class AddFriendToGroup extends CivilApiRequest {

    public static class RequestData {
        public static class FriendsElement {
            public String username;
        }
        public long groupId;
        /**
         * Starts as an empty mutable list that callers append FriendsElement items to. An
         * untouched list is sent as "friends":[] rather than dropped.
         */
        public List<FriendsElement> friends= new ArrayList<FriendsElement>();
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // For groupId 7 and one friend with username "u" the payload is
        // {"groupId":7,"friends":[{"username":"u"}]}.
        return buildCivilApi("civil.friend.AddFriendToGroup", new Gson().toJson(data));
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
