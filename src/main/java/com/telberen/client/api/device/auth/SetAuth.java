/*
 * Sends device.auth.SetAuth with an entry id and channel, friend and group lists, the same request
 * shape as DeleteAuth. It expects a reply with no fields the client reads. build serializes data
 * with Gson for buildSaasApi, and parseData maps the reply with Gson.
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
 * 设置权限接口
 */
public class SetAuth extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        /**
         * Sent as 0 if never set.
         */
        public long id;
        public List<AuthChannelsElement> authChannels;
        public List<Long> friends;
        public List<Long> groups;

        public RequestData() {
            this.authChannels = new ArrayList<AuthChannelsElement>();
            this.friends = new ArrayList<Long>();
            // The three lists start empty and go out as [] unless filled.
            this.groups = new ArrayList<Long>();
        }

        public static class AuthChannelsElement {
            public String deviceCode;
            /**
             * Both fields are Strings and are omitted when null.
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
                // Parse errors print the trace and leave data null.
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
        // Passes the same fixed string argument as DeleteAuth.
        return buildSaasApi("device.auth.SetAuth", new Gson().toJson(data), "1192976");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
