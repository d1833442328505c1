/*
 * Sends a groupId through the civil.friend.GetGroupFriendsByIdPlus call and maps the reply's
 * friends array into FriendsElement records. Each record holds identity strings and three int
 * counts.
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

public class GetGroupFriendsByIdPlus extends CivilApiRequest {

    public static class RequestData {
        public long groupId;
    }

    public static class ResponseData {
        public static class FriendsElement {
            public int authCount;
            public String userId;
            public String nickname;
            /**
             * Filled only from a reply key named account. Gson skips reply keys that have no
             * matching field.
             */
            public String account;
            public String alias;
            public String userIcon;
            public int shareCount;
            public String remark;
            /**
             * Reads as 0 when absent, as do authCount and shareCount.
             */
            public int shareDevCount;
        }
        public List<FriendsElement> friends= new ArrayList<FriendsElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.friend.GetGroupFriendsByIdPlus", new Gson().toJson(data));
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
                // Gson matches keys to fields by exact name, so a reply that uses a different
                // spelling leaves those fields null or 0 without raising an error.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
