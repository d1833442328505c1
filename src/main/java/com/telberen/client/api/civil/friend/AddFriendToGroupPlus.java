/*
 * Sends a groupId and a list of friends identified by userId through the
 * civil.friend.AddFriendToGroupPlus call, then parses a ResponseData holding only _nouse.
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

public class AddFriendToGroupPlus extends CivilApiRequest {

    public static class RequestData {
        public static class FriendsElement {
            /**
             * Serialized under the key userId. An element whose userId is null becomes {} inside
             * the array.
             */
            public String userId;
        }
        public long groupId;
        public List<FriendsElement> friends= new ArrayList<FriendsElement>();
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // groupId is a primitive long, so it is sent even when unset: an untouched request yields
        // {"groupId":0,"friends":[]}.
        return buildCivilApi("civil.friend.AddFriendToGroupPlus", new Gson().toJson(data));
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
                // Only JsonParseException is caught. When it occurs, data keeps its earlier value.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
