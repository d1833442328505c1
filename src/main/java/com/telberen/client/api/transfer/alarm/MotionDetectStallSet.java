/*
 * Sends a single stall value for motion detection on one device channel. build serializes url,
 * channelId, deviceId and content.stall with Gson and passes the result to buildSaasApi.
 * createResponse returns the Response whose parseData decodes the reply.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class MotionDetectStallSet extends SaasApiRequest {
    public MotionDetectStallSet.RequestData data = new MotionDetectStallSet.RequestData();

    public MotionDetectStallSet() {
    }

    public boolean build() {
        // The body carries content {"stall":n} at the range config path shared with the region and
        // sensitivity setters.
        return this.buildSaasApi("transfer.alarm.MotionDetectStallSet", (new Gson()).toJson(this.data), "922583");
    }

    public TelberenResponse createResponse() {
        return new MotionDetectStallSet.Response();
    }

    public static class RequestData {
        public final String url = "/device/alarm/range/config/";
        public String channelId;
        public String deviceId;
        public MotionDetectStallSet.RequestData.Content content = new MotionDetectStallSet.RequestData.Content();

        public RequestData() {
        }

        public static class Content {
            /**
             * A primitive int, so if it is never set the request sends "stall":0 rather than
             * leaving it out.
             */
            public int stall;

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
        public MotionDetectStallSet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // The reply is re-serialized to text and read by Gson; a parse error is printed
                // and `data` is left unassigned.
                this.data = gson.fromJson(dataObj.toString(), MotionDetectStallSet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
}
