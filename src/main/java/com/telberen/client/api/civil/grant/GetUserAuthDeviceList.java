/*
 * Fetches the caller's devices, each with its channels and per-channel sharing details. build()
 * sends {"_nouse":0} by default under "civil.grant.GetUserAuthDeviceList". Response.parseData maps
 * the reply into a tree of devices holding channels, matching exact field names.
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

public class GetUserAuthDeviceList extends CivilApiRequest {

    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        public static class DevicesElement {
            public static class ChannelsElement {
                /**
                 * Holds user ids as Long values, so each id in the reply must fit a signed 64-bit
                 * range.
                 */
                public List<Long> sharedUserIds = new ArrayList<>();

                public int channelId;
                public String channelName;
                public boolean channelOnline;
                public int leftShareCount;
                public String channelPicUrl;
            }

            /**
             * Stays empty for any device whose JSON has no channels key.
             */
            public List<ChannelsElement> channels = new ArrayList<>();

            public String deviceId;
            public String deviceModel;
            public String name;
            public boolean online;
            public int status;
            public int channelNum;
        }

        /**
         * An empty list means the reply had no devices key or sent an empty array; a parse failure
         * instead leaves Response.data null.
         */
        public List<DevicesElement> devices = new ArrayList<>();
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null, so code that
                // reads devices must check data first.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetUserAuthDeviceList() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.GetUserAuthDeviceList", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
