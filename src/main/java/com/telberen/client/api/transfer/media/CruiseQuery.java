/*
 * Queries the cruise setup of chosen channels on a device. The request carries only channel
 * numbers; build() serializes it with Gson for buildSaasApi. The reply is parsed into the same
 * nesting of channels, plans, preset collections and timetables that CruiseConfig sends. These are
 * separate classes, though, so a queried plan must be copied field by field to reuse it in a
 * CruiseConfig request.
 */
package com.telberen.client.api.transfer.media;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡航查询
 */
public class CruiseQuery extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // data is serialized at call time, so channel numbers added afterwards are not in that
        // call's JSON; a null deviceId is left out.
        return buildSaasApi("transfer.media.CruiseQuery",
                new com.google.gson.Gson().toJson(data), "1135995");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 巡航查询
     */
    public static class Response extends SaasApiResponse {

        @Override
        public void parseData(org.json.JSONObject jsonData) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // On a JsonParseException the trace is printed and data keeps its earlier value, null
            // on a new Response.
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

        public List<ChannelsElement> channels;

        /**
         * Gson builds this class through its no-arg constructor, so a reply with no channels key
         * leaves an empty list rather than null.
         */
        public ResponseData() {
            channels = new ArrayList<ChannelsElement>();
        }

        // 通道号
        public static class ChannelsElement {

            public int channelId;
            public List<CruisePlanElement> cruisePlan;

            /**
             * Same as above: a channel in the reply without cruisePlan ends up with an empty list.
             */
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

                /**
                 * Both lists start empty, so a plan missing collection or cruises in the reply
                 * still has non-null lists.
                 */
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

    public static class RequestData {

        public String deviceId;
        public final String url = "/device/cruise/query";
        public Content content;

        public RequestData() {
            content = new Content();
        }

        public static class Content {

            /**
             * Channel numbers go out as a JSON array of numbers, e.g. adding 1 and 2 gives [1,2];
             * an empty list is still sent as [].
             */
            public List<Integer> channels;

            public Content() {
                channels = new ArrayList<Integer>();
            }
        }

    }
}
