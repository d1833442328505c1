/*
 * Assembles a nested request, a deviceId plus channels that each carry a list of rules, and sends
 * its Gson JSON as civil.device.SetAlarmPlanConfig. createResponse supplies a Response that reads
 * the reply into ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//--为设备配置布撤防计划 --
// 请求命令格式命令格式： civil.device.SetAlarmPlanConfig
public class SetAlarmPlanConfig extends CivilApiRequest {

    public static class RequestData {
        /**
         * Each channel element is written as an object with channelId and a rules array, and the
         * rules keep the order in which they were added.
         */
        public static class ChannelsElement {
            public static class RulesElement {
                /**
                 * This flag is a primitive, so every rule sends enable even when it is false.
                 */
                public boolean enable;
                public String period;
                public String beginTime;
                public String endTime;

            }

            public String channelId;
            /**
             * The list starts empty, so a channel with no rules is sent as "rules":[] rather than
             * left out.
             */
            public List<RulesElement> rules = new ArrayList<> ();
        }
        /**
         * Channels work the same way: an untouched request sends "channels":[], and deviceId is
         * left out while it is null.
         */
        public List<ChannelsElement> channels = new ArrayList<> ();

        public String deviceId;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response  extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.SetAlarmPlanConfig", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
