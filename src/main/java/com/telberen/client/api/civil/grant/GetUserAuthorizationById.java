/*
 * Fetches one authorization by id together with its role, the devices it covers, and its target
 * friends and groups. build() sends {"authId":n} under "civil.grant.GetUserAuthorizationById".
 * Response.parseData maps the nested reply onto ResponseData.authorization and its inner types by
 * field name.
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

public class GetUserAuthorizationById extends CivilApiRequest {

    public static class RequestData {
        /**
         * Always sent, so if it is never set the request asks for id 0.
         */
        public long authId;
    }

    public static class ResponseData {
        public static class Authorization {
            public static class Role {
                public String authFunctions;
                public long roleId;
                public String roleName;
            }

            public static class AuthDevicesElement {
                public String channelId;
                public String channelName;
                public String deviceCode;
                /**
                 * Present on these device entries but not on the device entries of the list
                 * queries in this package.
                 */
                public int leftShareCount;
            }

            public static class AuthTargetGroupsElement {
                public long groupId;
                public String name;
                public String userIcon;
            }

            /**
             * Class and field names, including firendId and authTargetFirends, must match the
             * reply's keys exactly, because Gson maps by name and no annotations are used here.
             */
            public static class AuthTargetFirendsElement {
                public String alias;
                public long firendId;
                public String nickname;
                public String remark;
                public String userIcon;
                public String userName;
            }

            public long authId;
            public String authName;

            /**
             * Initialized so that a reply without a role key still yields a non-null role, with
             * null strings and roleId 0.
             */
            public Role role = new Role();

            public List<AuthTargetFirendsElement> authTargetFirends = new ArrayList<>();
            public List<AuthTargetGroupsElement> authTargetGroups = new ArrayList<>();
            public List<AuthDevicesElement> authDevices = new ArrayList<>();
        }

        /**
         * Likewise stays non-null when the reply has no authorization key, so a missing record
         * looks like an empty one with authId 0.
         */
        public Authorization authorization = new Authorization();
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // If this throws, the trace is printed and data stays null, so the initializers
                // above do not apply in that case.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetUserAuthorizationById() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.GetUserAuthorizationById", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
