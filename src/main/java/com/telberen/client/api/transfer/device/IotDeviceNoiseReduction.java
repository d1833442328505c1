/*
 * Sends a device id with an IMEI and a device model to the path held in url, and maps the reply
 * into a code string and a nested msg object holding one value string.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class IotDeviceNoiseReduction extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.IotDeviceNoiseReduction",
            new Gson().toJson(data), "1212734");
    }

    public static class RequestData {
        public final String url = " /iot/device/noise/reduction";
        public String deviceId;
        public static class Content {
            /**
             * Both content strings are left out of the JSON when null, so content can go out as
             * {}.
             */
            public String imei;
            public String deviceModel;
        }
        public Content content = new Content();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public static class Msg {
            public String value;
        }
        public String code;
        /**
         * Starts as an empty Msg so msg.value reads null instead of throwing when the reply has no
         * msg key, unless the reply sets msg to null explicitly.
         */
        public Msg msg = new Msg();

    }

}
