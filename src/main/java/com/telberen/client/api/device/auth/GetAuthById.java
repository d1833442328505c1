/*
 * Fetches one permission entry by id under device.auth.GetAuthById. The reply maps onto a nested
 * ResponseData: an id and name, a role object, a list of targets each with a member type and
 * friend or group ids, and device/channel pairs. build serializes the id with Gson for
 * buildSaasApi, and parseData builds the tree with Gson.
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
 * 按ID获取权限接口
 */
public class GetAuthById extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        /**
         * An unset id goes out as {"id":0}.
         */
        public long id;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Gson builds ResponseData through its no-arg constructor, so an absent role,
                // authTarget or authChannels keeps the default set there. An explicit JSON null
                // replaces that default with null, and parse errors leave data null.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        public long id;
        public String authName;
        public Role role;
        public List<AuthTargetElement> authTarget;
        public List<AuthChannelsElement> authChannels;

        public ResponseData() {
            // Because role is created up front, callers can read role fields without a null check
            // when the reply omits role.
            this.role = new Role();
            this.authTarget = new ArrayList<AuthTargetElement>();
            this.authChannels = new ArrayList<AuthChannelsElement>();
        }

        public static class Role {
            public long roleId;
            public String roleName;
            public String authFunctions;
        }

        public static class AuthTargetElement {
            /**
             * Each target carries both friendId and groupId, and any key the reply leaves out
             * reads as 0.
             */
            public int memberType;
            public long friendId;
            public long groupId;
            public String groupName;
        }

        public static class AuthChannelsElement {
            public String deviceCode;
            /**
             * channelId is a String, matching the request side of AddAuth and ModifyAuth.
             */
            public String channelId;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.auth.GetAuthById", new Gson().toJson(data), "1187212");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
