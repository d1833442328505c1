/*
 * Creates a permission entry via device.auth.AddAuth. The request holds a name, a role id, friend
 * and group id lists and device/channel pairs, and the reply returns a single long id. build
 * serializes data with Gson for buildSaasApi, and parseData fills ResponseData.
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
 * 添加权限
 */
public class AddAuth extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        public String authName;
        /**
         * This long defaults to 0 and is always serialized, so leaving it unset sends "roleId":0.
         */
        public long roleId;
        public List<Long> friends;
        public List<Long> groups;
        public List<AuthChannelsElement> authChannels;

        public RequestData() {
            this.friends = new ArrayList<Long>();
            this.groups = new ArrayList<Long>();
            // All three lists start empty and go out as [] unless filled.
            this.authChannels = new ArrayList<AuthChannelsElement>();
        }

        public static class AuthChannelsElement {
            public String deviceCode;
            /**
             * channelId is a String here, while the ability requests use an int channelId.
             */
            public String channelId;
        }
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A missing id reads as 0. Parse errors print the trace and leave data null.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        public long id;

    }

    @Override
    public boolean build() {
        // Shares its fixed string argument "1187212" with the other device.auth calls that pass
        // it.
        return buildSaasApi("device.auth.AddAuth", new Gson().toJson(data), "1187212");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
