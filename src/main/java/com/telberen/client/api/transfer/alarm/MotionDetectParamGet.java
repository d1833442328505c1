/*
 * Asks a device for one channel's motion-detection area settings and reads them back. build
 * serializes deviceId, channelId and the fixed url with Gson and passes the JSON to buildSaasApi.
 * The Response from createResponse then decodes the returned data object into ResponseData.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class MotionDetectParamGet extends SaasApiRequest {
    public MotionDetectParamGet.RequestData data = new MotionDetectParamGet.RequestData();

    public MotionDetectParamGet() {
    }

    public boolean build() {
        return this.buildSaasApi("transfer.alarm.MotionDetectParamGet", (new Gson()).toJson(this.data), "898949");
    }

    public TelberenResponse createResponse() {
        return new MotionDetectParamGet.Response();
    }

    public static class RequestData {
        public final String url = "/device/alarm/range/query/";
        /**
         * A String here, so Gson sends it quoted, e.g. "channelId":"1"; an unset value is left
         * out.
         */
        public String channelId;
        public String deviceId;

        public RequestData() {
        }
    }

    public static class ResponseData {
        public int column;
        public String region;
        public int row;
        public int sensitive;
        public int stall;
        public int threshold;

        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public MotionDetectParamGet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // Absent keys leave the int fields at 0 and region null. A value that cannot be
                // read as an int, such as "row":"abc", raises JsonSyntaxException, a subclass of
                // JsonParseException, so the trace is printed and `data` stays null on a fresh
                // Response.
                this.data = gson.fromJson(dataObj.toString(), MotionDetectParamGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
}
