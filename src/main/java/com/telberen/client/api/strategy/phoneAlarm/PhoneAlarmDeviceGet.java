/*
 * Requests the phone-alarm device list and binds the reply to nested lists of devices, each
 * carrying ap and channel id/name pairs. Calling build serializes data with Gson into the SaaS
 * request; createResponse then supplies the Response whose parseData fills data.
 */
package com.telberen.client.api.strategy.phoneAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneAlarmDeviceGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // RequestData has only _nouse, which is never set here, so the body sent is {"_nouse":0}.
        return buildSaasApi("strategy.phoneAlarm.PhoneAlarmDeviceGet", new Gson().toJson(this.data), "1033671");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Gson binds the reply's text form; on a JsonParseException the stack trace is
                // printed and data keeps its prior value, which is null on a fresh Response.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException jsonParseException) {
                jsonParseException.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson calls the no-arg constructor, so a reply without deviceList leaves this list empty
         * instead of null.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            public List<ApListElement> apList = new ArrayList<ApListElement>();
            public List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();

            public static class ApListElement {
                public String apId;
                public String apName;
            }

            public static class ChannelListElement {
                public String channelId;
                public String channelName;
            }
        }
    }
}
