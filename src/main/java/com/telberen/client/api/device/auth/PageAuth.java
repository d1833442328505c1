/*
 * Fetches one page of permission entries under device.auth.PageAuth. The request carries pageNo
 * and pageSize as strings. The reply repeats them with a totalCount and a list whose entries have
 * the same shape as the GetAuthById reply, except that the target list is named authTargets. build
 * serializes the request with Gson for buildSaasApi, and parseData maps the reply with Gson.
 */
package com.telberen.client.api.device.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分页获取权限列表
 */
public class PageAuth extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        /**
         * Both are Strings, so they are sent as JSON strings, for example
         * {"pageNo":"1","pageSize":"20"}. Left null, they are omitted.
         */
        public String pageNo;
        public String pageSize;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Gson reads numeric JSON values into String fields as text, so "totalCount":42
                // comes back as "42". Parse errors leave data null.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        public String pageNo;
        /**
         * This stays a String, so it must be parsed before computing page counts. For example,
         * "42" with pageSize "20" gives 3 pages.
         */
        public String totalCount;
        public String pageSize;
        public List<ListElement> list;

        public ResponseData() {
            // The list is empty when the reply has no list key.
            this.list = new ArrayList<ListElement>();
        }

        public static class ListElement {
            public long id;
            public String authName;
            public Role role;
            public List<AuthTargetsElement> authTargets;
            public List<AuthChannelsElement> authChannels;

            public ListElement() {
                // Each entry gets its own Role and empty lists, so absent keys in an entry read as
                // empty rather than null.
                this.role = new Role();
                this.authTargets = new ArrayList<AuthTargetsElement>();
                this.authChannels = new ArrayList<AuthChannelsElement>();
            }

            public static class Role {
                public long roleId;
                public String roleName;
                public String authFunctions;
            }

            public static class AuthTargetsElement {
                /**
                 * memberType, friendId and groupId read as 0 when missing.
                 */
                public int memberType;
                public long friendId;
                public long groupId;
                public String groupName;
            }

            public static class AuthChannelsElement {
                public String deviceCode;
                public String channelId;
            }
        }
    }

    @Override
    public boolean build() {
        // Uses the same fixed string argument as the other device.auth calls that pass "1187212".
        return buildSaasApi("device.auth.PageAuth", new Gson().toJson(data), "1187212");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
