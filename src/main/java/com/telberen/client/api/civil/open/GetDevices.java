/*
 * Lists the devices for an access token as a civil API call. build sends data as Gson JSON under
 * "civil.open.GetDevices" through buildCivilApi. The Response from createResponse maps the reply
 * into DevicesElement entries. Each entry holds identity, online and sharing flags, and a nested
 * list of ChannelsElement.
 */
package com.telberen.client.api.civil.open;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDevices extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.open.GetDevices", new Gson().toJson(data));
    }
    public static class RequestData {
        /**
         * A null accessToken is omitted from the JSON rather than sent as null.
         */
        public String accessToken;
    }
    public static class ResponseData {
        public static class DevicesElement {
            public static class ChannelsElement {
                public String channelName;
                /**
                 * channelId is an int here, but GetRealplayUrl sends channelId as a String, so
                 * passing a channel from this list there needs a conversion, for example 3 to "3".
                 */
                public int channelId;
                public String channelPicUrl;
                /**
                 * Booleans missing from the reply read as false, so a channel without
                 * channelOnline looks offline.
                 */
                public boolean channelOnline;
            }
            public String deviceId;
            public String name;
            public String deviceModel;
            /**
             * online, beSharedTo and beSharedFrom all default to false when their keys are absent.
             */
            public boolean online;
            public boolean beSharedTo;
            public boolean beSharedFrom;
            /**
             * Each device's channels list starts empty, so a device reported without channels
             * gives an empty list, not null.
             */
            public List<ChannelsElement> channels = new ArrayList<>();
        }
        public List<DevicesElement> devices = new ArrayList<>();
    }
    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
