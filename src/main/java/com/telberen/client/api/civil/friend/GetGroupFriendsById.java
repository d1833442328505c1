/*
 * Sends a groupId through the civil.friend.GetGroupFriendsById call and maps the reply's friends
 * array into FriendsElement records. Each record carries names, contact fields, counts and an
 * online flag.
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

public class GetGroupFriendsById extends CivilApiRequest {

    public static class RequestData {
        public long groupId;
    }

    public static class ResponseData {
        public static class FriendsElement {
            /**
             * authCount, shareCount and shareDevCount are ints that read as 0 when absent, so a
             * missing count and a zero count look the same.
             */
            public int authCount;
            public String remark;
            public String userId;
            public String nickname;
            public String username;
            public String alias;
            public String userIcon;
            public String email;
            public int shareCount;
            public String phoneNumber;
            public int shareDevCount;
            /**
             * False both when the reply says false and when the key is missing.
             */
            public boolean isOnline;
        }
        /**
         * Each array entry becomes one FriendsElement, in reply order. Without a friends key the
         * list stays empty.
         */
        public List<FriendsElement> friends= new ArrayList<FriendsElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.friend.GetGroupFriendsById", new Gson().toJson(data));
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
