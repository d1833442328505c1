/*
 * Queries enable state under device.ability.AbilityEnableQuery. The request names a device, the
 * device-level types to check and, per channel, a list of type strings. The reply mirrors that
 * shape with an enable string per device entry and per channel detail entry. build serializes the
 * request with Gson for buildSaasApi, and parseData maps the reply back with Gson.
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
 * 资源能力查询
 */
public class AbilityEnableQuery extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        public String deviceId;
        public List<DeviceElement> device;
        public List<ChannelsElement> channels;

        public RequestData() {
            // Empty lists are serialized as [] and sent, not omitted.
            this.device = new ArrayList<DeviceElement>();
            this.channels = new ArrayList<ChannelsElement>();
        }

        public static class DeviceElement {
            public String type;
        }

        public static class ChannelsElement {
            public int channelId;
            /**
             * Unlike AbilityEnableConfig, channel types here are plain strings, for example
             * {"channelId":1,"type":["a","b"]}.
             */
            public List<String> type;

            public ChannelsElement() {
                this.type = new ArrayList<String>();
            }
        }
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Gson uses the no-arg constructors, so list fields absent from the reply stay as
                // the empty lists created below. A parse error is only printed and leaves data
                // null.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        /**
         * Reply device entries hold only enable and have no type field.
         */
        public List<DeviceElement> device;
        public List<ChannelsElement> channels;

        public ResponseData() {
            this.device = new ArrayList<DeviceElement>();
            this.channels = new ArrayList<ChannelsElement>();
        }

        public static class DeviceElement {
            public String enable;
        }

        public static class ChannelsElement {
            public int channelId;
            public List<DetailElement> detail;

            public ChannelsElement() {
                // Gives each parsed channel an empty detail list when the reply omits it.
                this.detail = new ArrayList<DetailElement>();
            }

            public static class DetailElement {
                public String enable;
            }
        }
    }

    @Override
    public boolean build() {
        // The payload comes from data at this call.
        return buildSaasApi("device.ability.AbilityEnableQuery", new Gson().toJson(data), "1012420");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
