/*
 * Fetches lists of target groups and target friends. The request has only _nouse, sent as
 * {"_nouse":0} by default under "civil.grant.GetUserFriendsAndGroups". Response.parseData maps the
 * reply's targets array, in which each entry holds a group list and a friend list.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetUserFriendsAndGroups extends CivilApiRequest {

    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * Each entry carries both lists at once, so callers walk targets first and then each inner
         * list.
         */
        public static class TargetsElement {
            public static class AuthTargetGroupsElement {
                public long groupId;
                public String name;
                public String userIcon;
            }

            public static class AuthTargetFirendsElement {
                public String alias;
                /**
                 * Keys must match these names exactly, including firendId, for Gson to fill them.
                 */
                public long firendId;
                public String nickname;
                public String remark;
                public String userIcon;
                public String userName;
            }

            public List<AuthTargetGroupsElement> authTargetGroups = new ArrayList<>();
            /**
             * Both lists start empty, so an entry missing either key still gives an empty list,
             * not null.
             */
            public List<AuthTargetFirendsElement> authTargetFirends = new ArrayList<>();
        }

        /**
         * Empty when the reply has no targets key.
         */
        public List<TargetsElement> targets = new ArrayList<>();
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // On a parse failure the trace is printed and data stays null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetUserFriendsAndGroups() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.GetUserFriendsAndGroups", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
