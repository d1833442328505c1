/*
 * Builds the things.alarm.TransferGetAlarmPlan request for one device channel and parses the
 * returned alarm schedule. build serializes deviceId and channelId with Gson into the JSON given
 * to buildCivilApi. createResponse supplies the Response that maps the reply onto a list of time
 * rules.
 */
package com.telberen.client.api.things.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransferGetAlarmPlan extends CivilApiRequest {

    @Override
    public boolean build() {
        return buildCivilApi("things.alarm.TransferGetAlarmPlan", new Gson().toJson(data));
    }

    public RequestData data = new RequestData();

    /**
     * channelId is a primitive int, so Gson always sends it. Left unset it is 0, the first channel
     * of an NVR.
     */
    public static class RequestData {
        public String deviceId;
        // 通道id（NVR的话，从0开始）
        public int channelId;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferGetAlarmPlan.Response();
    }

    // 计划列表
    public static class ResponseData {
        /**
         * rules starts empty and Gson runs the no-argument constructor, so a reply without a rules
         * key yields an empty list rather than null.
         */
        public List<RulesElement> rules = new ArrayList<RulesElement>();

        public static class RulesElement {
            // 每天周末公用的是period，0-59：第一天，60-119：第二天
            public String period;
            // 时间点一（小时:分钟，24小时制）00:00-23:59
            public String beginTime;
            // 时间点二
            public String endTime;
        }
    }
}
