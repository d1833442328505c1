/*
 * Builds the things.alarm.TransferSetAlarmPlan request, which sends alarm schedules for one or
 * more channels of a device, and parses its reply. Callers add ChannelsElement entries with their
 * RulesElement lists to data.transferContent before build serializes the whole tree with Gson for
 * buildCivilApi. The rule fields have the same names and types as those TransferGetAlarmPlan
 * returns, so a fetched plan can be copied into these classes, edited and sent back.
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

public class TransferSetAlarmPlan extends CivilApiRequest {

    @Override
    public boolean build() {
        return buildCivilApi("things.alarm.TransferSetAlarmPlan", new Gson().toJson(data));
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public TransferContent transferContent = new TransferContent();

        public static class TransferContent {
            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

            public static class ChannelsElement {
                public int channelId;
                public List<RulesElement> rules = new ArrayList<RulesElement>();

                /**
                 * period, beginTime and endTime are all strings, so a period number is sent as
                 * text, for example "60" rather than 60.
                 */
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
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                // If the reply cannot be parsed the trace is printed and data stays null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferSetAlarmPlan.Response();
    }

    public static class ResponseData {
        public int _nouse;
    }


}
