/*
 * Sends sensitivity and threshold values for motion detection on one device channel. build
 * serializes url, channelId, deviceId and content with Gson and passes the JSON to buildSaasApi.
 * The Response from createResponse decodes the reply into ResponseData.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class MotionDetectSensitiveSet extends SaasApiRequest {
    public MotionDetectSensitiveSet.RequestData data = new MotionDetectSensitiveSet.RequestData();

    public MotionDetectSensitiveSet() {
    }

    public boolean build() {
        // The body goes to the same path as the region and stall setters, but content carries only
        // sensitive and threshold.
        return this.buildSaasApi("transfer.alarm.MotionDetectSensitiveSet", (new Gson()).toJson(this.data), "1007461");
    }

    public TelberenResponse createResponse() {
        return new MotionDetectSensitiveSet.Response();
    }

    public static class RequestData {
        public final String url = "/device/alarm/range/config/";
        public String channelId;
        public String deviceId;
        public MotionDetectSensitiveSet.RequestData.Content content = new MotionDetectSensitiveSet.RequestData.Content();

        public RequestData() {
        }

        public static class Content {
            /**
             * Both are primitive ints, so Gson always writes them. If the caller sets only
             * sensitive = 5, the body still contains "threshold":0.
             */
            public int sensitive;
            public int threshold;

            public Content() {
            }
        }
    }

    public static class ResponseData {
        public int _nouse;

        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public MotionDetectSensitiveSet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // A JsonParseException is printed and swallowed, so the caller sees `data` still
                // null on a fresh Response.
                this.data = gson.fromJson(dataObj.toString(), MotionDetectSensitiveSet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
}
