/*
 * Reads back a device's motion-detection schedules. build sends just the deviceId and fixed url as
 * Gson JSON through buildSaasApi. The Response created by createResponse decodes the returned
 * object into nested channel and rule lists that mirror the shape used when writing schedules.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MotionDetectPlanQuery extends SaasApiRequest {
    public MotionDetectPlanQuery.RequestData data = new MotionDetectPlanQuery.RequestData();

    public MotionDetectPlanQuery() {
    }

    public boolean build() {
        // deviceId is the only value the caller sets; if it is null Gson omits it and the body
        // carries only url.
        return this.buildSaasApi("transfer.alarm.MotionDetectPlanQuery", (new Gson()).toJson(this.data), "922583");
    }

    public TelberenResponse createResponse() {
        return new MotionDetectPlanQuery.Response();
    }

    public static class RequestData {
        public final String url = "/device/alarm/plan/query";
        public String deviceId;

        public RequestData() {
        }
    }

    public static class ResponseData {
        /**
         * Gson builds ResponseData through this no-argument constructor, so a reply without
         * "channels" keeps this empty list. An explicit "channels":null replaces it with null.
         */
        public List<MotionDetectPlanQuery.ResponseData.ChannelsElement> channels = new ArrayList();

        public ResponseData() {
        }

        public static class ChannelsElement {
            public int channelId;
            /**
             * Same rule per channel: a missing "rules" key yields an empty list, not null.
             */
            public List<MotionDetectPlanQuery.ResponseData.ChannelsElement.RulesElement> rules = new ArrayList();

            public ChannelsElement() {
            }

            public static class RulesElement {
                public String beginTime;
                public String endTime;
                public String period;

                public RulesElement() {
                }
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public MotionDetectPlanQuery.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // On a JsonParseException the stack trace is printed and `data` is not assigned.
                this.data = gson.fromJson(dataObj.toString(), MotionDetectPlanQuery.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
}
