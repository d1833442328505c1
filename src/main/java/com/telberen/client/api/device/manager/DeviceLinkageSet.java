/*
 * Wraps "device.manager.DeviceLinkageSet", which sends one link from a device channel to another
 * device channel along with an int hasPreset. build() serializes the request, and the Response
 * from createResponse() maps the reply into a ResponseData holding only _nouse.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceLinkageSet extends SaasApiRequest {

    public DeviceLinkageSet.RequestData data = new DeviceLinkageSet.RequestData();

    public boolean build() {
        return this.buildSaasApi("device.manager.DeviceLinkageSet", new Gson().toJson(this.data), "1212745");
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String linkDeviceId;
        public String linkChannelId;
        /**
         * This is an int, not a boolean, so Gson writes it as a number and sends 0 when it is
         * unset.
         */
        public int hasPreset;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public int _nouse;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public DeviceLinkageSet.ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // On malformed JSON the stack trace is printed and data stays null.
                this.data = gson.fromJson(jsonData.toString(), DeviceLinkageSet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public TelberenResponse createResponse() {
        return new DeviceLinkageSet.Response();
    }
}
