/*
 * Fetches a batch of authorizations whose targets are users, each given by id, phone and name,
 * instead of friends and groups. The caller sets authId and count, and build() serializes them for
 * "civil.grant.QueryUserAuthorizationList". Response.parseData maps the authorizations array onto
 * the nested types by field name.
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

public class QueryUserAuthorizationList extends CivilApiRequest {

    public static class RequestData {
        public long authId;
        /**
         * Both are primitives and always sent; left unset, they give {"authId":0,"count":0}.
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

            public static class AuthTargetsElement {
                /**
                 * Declared as String, unlike the long id fields elsewhere in this class.
                 */
                public String userId;
                public String userPhone;
                /**
                 * Gson reads only keys spelled exactly userId, userPhone and username.
                 */
                public String username;
            }

            public static class AuthDevicesElement {
                public String channelId;
                public String channelName;
                public String deviceCode;
            }

            public long authId;
            public String authName;

            /**
             * Stays non-null even if an element lacks role, since Gson creates elements through
             * their no-argument constructors.
             */
            public Role role = new Role();

            public List<AuthTargetsElement> authTargets = new ArrayList<>();
            /**
             * Both lists start empty and stay empty when their keys are missing.
             */
            public List<AuthDevicesElement> authDevices = new ArrayList<>();
        }

        public List<AuthorizationsElement> authorizations = new ArrayList<>();
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // If parsing throws, the trace is printed and data stays null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public QueryUserAuthorizationList() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.QueryUserAuthorizationList", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
