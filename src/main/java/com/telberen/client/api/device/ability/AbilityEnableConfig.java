/*
 * Sends per-device and per-channel enable settings under device.ability.AbilityEnableConfig. The
 * request nests a device-level list of type/enable pairs and a channel list in which each channel
 * carries its own list of type/enable pairs. build serializes this tree with Gson and passes it to
 * buildSaasApi. The reply maps onto a ResponseData with no fields the client reads.
 */
package com.telberen.client.api.device.ability;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资源能力设置
 */
public class AbilityEnableConfig extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        public String deviceId;
        public List<DeviceElement> device;
        public List<ChannelsElement> channels;

        /**
         * Both lists start empty, so an untouched request serializes them as [] rather than
         * omitting them. deviceId is omitted while null.
         */
        public RequestData() {
            this.device = new ArrayList<DeviceElement>();
            this.channels = new ArrayList<ChannelsElement>();
        }

        public static class DeviceElement {
            public String type;
            /**
             * enable is a String, not a boolean, so whatever text is set goes out as-is.
             */
            public String enable;
        }

        public static class ChannelsElement {
            public int channelId;
            public List<DetailElement> detail;

            public ChannelsElement() {
                // Each new channel starts with an empty detail list to append to. For example,
                // channelId 2 with one detail of type "x" and enable "on" serializes as
                // {"channelId":2,"detail":[{"type":"x","enable":"on"}]}.
                this.detail = new ArrayList<DetailElement>();
            }

            public static class DetailElement {
                public String type;
                public String enable;
            }
        }
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Parse errors are printed and leave data null.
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
        // The JSON string is produced from data here, so the device and channel lists must be
        // complete before build.
        return buildSaasApi("device.ability.AbilityEnableConfig", new Gson().toJson(data), "913493");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
