/*
 * Sends one batch of phone-alarm device changes: devices to add and devices to remove, each with a
 * deviceId plus ap and channel id lists. build serializes data with Gson for buildSaasApi and
 * returns its boolean, and the reply holds no field other than _nouse.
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

public class PhoneAlarmDeviceSet extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Both lists are serialized even when empty, so a request with nothing added sends
        // {"insertDevices":[],"deleteDevices":[]}; a deviceId left null is omitted under Gson's
        // default settings.
        return buildSaasApi("strategy.phoneAlarm.PhoneAlarmDeviceSet", new Gson().toJson(this.data), "1033657");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public List<InsertDevicesElement> insertDevices = new ArrayList<InsertDevicesElement>();
        public List<DeleteDevicesElement> deleteDevices = new ArrayList<DeleteDevicesElement>();

        public static class InsertDevicesElement {
            public String deviceId;
            public List<String> apList = new ArrayList<String>();
            public List<String> channelList = new ArrayList<String>();
        }

        public static class DeleteDevicesElement {
            public String deviceId;
            public List<String> apList = new ArrayList<String>();
            public List<String> channelList = new ArrayList<String>();
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is only printed, which leaves data null on a fresh
                // Response.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException jsonParseException) {
                jsonParseException.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }
}
