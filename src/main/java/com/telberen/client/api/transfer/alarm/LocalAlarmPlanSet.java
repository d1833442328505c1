/*
 * Builds a request that stores per-channel alarm schedule rules on one device, and decodes the
 * reply. The caller fills `data` with a deviceId and channels, each holding a channelId and rules
 * made of beginTime, endTime and period strings, then calls build. build turns that tree into JSON
 * with Gson and hands it to buildSaasApi. createResponse supplies the Response whose parseData
 * maps the returned data object onto ResponseData.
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

public class LocalAlarmPlanSet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public LocalAlarmPlanSet() {
    }

    public boolean build() {
        // Gson writes every non-static field, including the final url, and omits fields left null,
        // so an unset deviceId is simply absent from the body; the boolean is whatever
        // buildSaasApi returns.
        return this.buildSaasApi("transfer.alarm.LocalAlarmPlanSet", (new Gson()).toJson(this.data), "1001436");
    }

    public TelberenResponse createResponse() {
        return new LocalAlarmPlanSet.Response();
    }

    public static class RequestData {
        public final String url = "/device/local/alarm/plan/config";
        public String deviceId;
        public Content content = new Content();

        public RequestData() {
        }

        public static class Content {
            /**
             * Starts empty, so building without adding channels sends "channels":[].
             */
            public List<ChannelsElement> channels = new ArrayList();

            public Content() {
            }

            public static class ChannelsElement {
                public int channelId;
                public List<RulesElement> rules = new ArrayList();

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
        public int _nouse;

        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public LocalAlarmPlanSet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // Only JsonParseException is caught; it is printed and `data` keeps its prior
                // value, null on a fresh Response.
                this.data = gson.fromJson(dataObj.toString(), LocalAlarmPlanSet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
}
