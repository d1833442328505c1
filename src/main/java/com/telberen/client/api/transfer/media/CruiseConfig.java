/*
 * Sends a cruise setup for one device. Callers fill the public data tree: channels, then plans per
 * channel, then preset collections and time slots per plan. build() turns that tree into JSON with
 * Gson and passes it to buildSaasApi with the operation name and a fixed code string.
 * createResponse() supplies the Response whose parseData fills data from the reply. Request and
 * reply share no state; Gson matches field names to JSON keys one to one, so renaming a field
 * changes the wire format.
 */
package com.telberen.client.api.transfer.media;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡航配置
 */
public class CruiseConfig extends SaasApiRequest {

    /**
     * Created eagerly so callers can set fields right away; build() reads it only when called, so
     * edits made after build() are not in that request's JSON.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Gson leaves out null fields by default, so an unset deviceId is absent from the JSON,
        // while the final url field and every list, empty unless filled, are written.
        return buildSaasApi("transfer.media.CruiseConfig",
                new com.google.gson.Gson().toJson(data), "1135995");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 巡航配置
     */
    public static class Response extends SaasApiResponse {

        @Override
        public void parseData(org.json.JSONObject jsonData) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The org.json object is turned back into text for Gson; on a JsonParseException the
            // trace is printed and data keeps its earlier value, which is null on a new Response.
            try {
                data = gson.fromJson(jsonData.toString(),
                    ResponseData.class);

            } catch (com.google.gson.JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {

        /**
         * The only mapped field; Gson ignores any other keys in the reply, so nothing else of the
         * reply is kept.
         */
        public int _nouse;
    }

    public static class RequestData {

        public String deviceId;
        public final String url = "/device/cruise/config";
        public Content content;

        public RequestData() {
            content = new Content();
        }

        public static class Content {

            /**
             * One element per channel; an empty list is still sent as [] rather than dropped.
             */
            public List<ChannelsElement> channels;

            public Content() {
                channels = new ArrayList<ChannelsElement>();
            }

            // 通道号
            public static class ChannelsElement {

                public int channelId;
                public List<CruisePlanElement> cruisePlan;

                public ChannelsElement() {
                    cruisePlan = new ArrayList<CruisePlanElement>();
                }

                // 巡航计划
                public static class CruisePlanElement {

                    public String cruiseName;// 巡航名
                    public String mode;// 模式
                    public String cruisePath;// 巡航路径
                    public List<CollectionElement> collection;// 预置点集合
                    public List<CruisesElement> cruises; // 巡航时刻表

                    public CruisePlanElement() {
                        collection = new ArrayList<CollectionElement>();
                        cruises = new ArrayList<CruisesElement>();
                    }

                    // 巡航时刻表
                    public static class CruisesElement {

                        public String beginTime;// 开始时间
                        public String endTime; // 结束时间
                        public String period;// 时间段
                    }

                    // 预置点集合
                    public static class CollectionElement {

                        public String name;// 预置点名称
                        public int stayTime;// 巡航停留时间
                    }

                }

            }

        }

    }
}
