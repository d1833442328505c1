/*
 * Requests the group list through the civil.friend.GetFriendGroupList call with a body of
 * {"_nouse":0}, and maps the reply's groups array into GroupsElement items.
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

public class GetFriendGroupList extends CivilApiRequest {

    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        public static class GroupsElement {
            public String groupName;
            /**
             * Primitive boolean, so it reads as false when absent from an element. groupId
             * likewise reads as 0.
             */
            public boolean isAuth;
            public long groupId;
            public String groupCover;
        }
        /**
         * Gson builds ResponseData through its no-argument constructor, so a reply without a
         * groups key leaves this empty list in place rather than null.
         */
        public List<GroupsElement> groups= new ArrayList<GroupsElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.friend.GetFriendGroupList", new Gson().toJson(data));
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
                // data itself stays null when this parse throws on a new Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
