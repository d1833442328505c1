/*
 * Sends a new motion-detection region string for one device channel. build serializes url,
 * channelId, deviceId and content.region with Gson and passes the JSON to buildSaasApi. The
 * Response from createResponse decodes the reply into the one-field ResponseData.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class MotionDetectRegionSet extends SaasApiRequest {
    public MotionDetectRegionSet.RequestData data = new MotionDetectRegionSet.RequestData();

    public MotionDetectRegionSet() {
    }

    public boolean build() {
        // The JSON nests the region under "content", e.g.
        // {"url":…,"channelId":"1","deviceId":…,"content":{"region":…}}.
        return this.buildSaasApi("transfer.alarm.MotionDetectRegionSet", (new Gson()).toJson(this.data), "922583");
    }

    public TelberenResponse createResponse() {
        return new MotionDetectRegionSet.Response();
    }

    public static class RequestData {
        /**
         * The same path is used by the sensitivity and stall setters; only the keys inside content
         * differ.
         */
        public final String url = "/device/alarm/range/config/";
        public String channelId;
        public String deviceId;
        public MotionDetectRegionSet.RequestData.Content content = new MotionDetectRegionSet.RequestData.Content();

        public RequestData() {
        }

        public static class Content {
            /**
             * Passed through as an opaque string; a null region makes content serialize as {}.
             */
            public String region;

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
        public MotionDetectRegionSet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // Failures to parse are printed, and `data` keeps its earlier value.
                this.data = gson.fromJson(dataObj.toString(), MotionDetectRegionSet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
}
