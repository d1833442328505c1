/*
 * Builds a request that writes per-channel motion-detection schedules for one device, and decodes
 * the reply. The caller adds ChannelsElement entries to data.content.channels, each with an int
 * channelId and RulesElement entries holding beginTime, endTime and period strings, then calls
 * build. build serializes the whole tree, url included, with Gson and passes it to buildSaasApi.
 * createResponse returns the Response whose parseData fills ResponseData.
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

public class MotionDetectPlanConfig extends SaasApiRequest {
    public MotionDetectPlanConfig.RequestData data = new MotionDetectPlanConfig.RequestData();

    public MotionDetectPlanConfig() {
    }

    public boolean build() {
        // For one channel with one rule, the body nests as
        // {"url":…,"deviceId":…,"content":{"channels":[{"channelId":1,"rules":[{…}]}]}}; null
        // strings in a rule are dropped by Gson.
        return this.buildSaasApi("transfer.alarm.MotionDetectPlanConfig", (new Gson()).toJson(this.data), "1001436");
    }

    public TelberenResponse createResponse() {
        return new MotionDetectPlanConfig.Response();
    }

    public static class RequestData {
        public final String url = "/device/alarm/plan/config";
        public String deviceId;
        public MotionDetectPlanConfig.RequestData.Content content = new MotionDetectPlanConfig.RequestData.Content();

        public RequestData() {
        }

        public static class Content {
            /**
             * Empty until the caller adds entries; an empty list is still sent as [].
             */
            public List<MotionDetectPlanConfig.RequestData.Content.ChannelsElement> channels = new ArrayList();

            public Content() {
            }

            public static class ChannelsElement {
                /**
                 * An int, so an unset channel goes out as 0, not omitted.
                 */
                public int channelId;
                public List<MotionDetectPlanConfig.RequestData.Content.ChannelsElement.RulesElement> rules = new ArrayList();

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
    }

    public static class ResponseData {
        /**
         * The only field; if the reply has no "_nouse" key it stays 0, and other keys are ignored
         * by Gson.
         */
        public int _nouse;

        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public MotionDetectPlanConfig.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // A JsonParseException is printed and swallowed, leaving `data` at its previous
                // value; any other exception propagates to the caller.
                this.data = gson.fromJson(dataObj.toString(), MotionDetectPlanConfig.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
}
