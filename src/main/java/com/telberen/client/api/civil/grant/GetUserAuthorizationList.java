/*
 * Fetches a batch of authorizations, each with its role, devices, and target friends and groups.
 * The caller sets authId and count, and build() serializes them with Gson for
 * "civil.grant.GetUserAuthorizationList". Response.parseData maps the reply's authorizations array
 * onto the nested element types.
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

public class GetUserAuthorizationList extends CivilApiRequest {

    public static class RequestData {
        public long authId;
        /**
         * Both fields are primitives and always sent; authId 12 with count 20 gives
         * {"authId":12,"count":20}.
         */
        public int count;
    }

    public static class ResponseData {
        public static class AuthorizationsElement {
            public static class Role {
                public String authFunctions;
                public long roleId;
                public String roleName;
            }

            public static class AuthDevicesElement {
                public String channelId;
                public String channelName;
                /**
                 * Has no leftShareCount field, unlike the per-id query, so a key of that name in
                 * the reply is ignored by Gson.
                 */
                public String deviceCode;
            }

            public static class AuthTargetGroupsElement {
                public long groupId;
                /**
                 * Has no userIcon field, so that key is skipped if the reply includes it.
                 */
                public String name;
            }

            public static class AuthTargetFirendsElement {
                public String alias;
                public long firendId;
                public String nickname;
                public String remark;
                /**
                 * Named username here, not userName, so Gson reads only a key spelled exactly
                 * username.
                 */
                public String username;
            }

            public long authId;
            public String authName;

            /**
             * Stays non-null even when an element's JSON lacks role, because Gson builds each
             * element through its no-argument constructor.
             */
            public Role role = new Role();

            public List<AuthTargetFirendsElement> authTargetFirends = new ArrayList<>();
            public List<AuthTargetGroupsElement> authTargetGroups = new ArrayList<>();
            public List<AuthDevicesElement> authDevices = new ArrayList<>();
        }

        /**
         * Empty when the reply holds no authorizations key; a failed parse leaves data itself null
         * instead.
         */
        public List<AuthorizationsElement> authorizations = new ArrayList<>();
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // JsonParseException is printed and swallowed here.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetUserAuthorizationList() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.GetUserAuthorizationList", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
