/*
 * Updates a permission entry under device.auth.ModifyAuth with its id, a role id, friend and group
 * id lists and device/channel pairs. Unlike AddAuth, the request has no name field. build
 * serializes data with Gson for buildSaasApi, and the reply maps onto a ResponseData with no
 * fields the client reads.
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
 * 修改权限接口
 */
public class ModifyAuth extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        /**
         * id and roleId are longs that are sent even when left at 0.
         */
        public long id;
        public long roleId;
        public List<Long> friends;
        public List<Long> groups;
        public List<AuthChannelsElement> authChannels;

        public RequestData() {
            this.friends = new ArrayList<Long>();
            this.groups = new ArrayList<Long>();
            // The lists start empty and are sent as [] if not filled, so the payload always has
            // all three keys.
            this.authChannels = new ArrayList<AuthChannelsElement>();
        }

        public static class AuthChannelsElement {
            public String deviceCode;
            public String channelId;
        }
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Only _nouse can come back. Parse errors print the trace and leave data null.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public int _nouse;
    }

    @Override
    public boolean build() {
        // The payload is read from data here, so finish filling it first.
        return buildSaasApi("device.auth.ModifyAuth", new Gson().toJson(data), "1187212");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
