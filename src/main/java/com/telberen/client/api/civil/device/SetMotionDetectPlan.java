/*
 * Sends a deviceId, an int channelId and an ordered list of period/beginTime/endTime rules as
 * civil.device.SetMotionDetectPlan, serialized by Gson. The reply is parsed through the Response
 * from createResponse.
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

//--为设备通道配置移动侦测录像计划--
public class SetMotionDetectPlan extends CivilApiRequest {

    public static class RequestData {
        public static class RulesElement {
            public String period;
            public String beginTime;
            public String endTime;

        }

        public String deviceId;
        /**
         * Unlike the string channelId in the other requests here, this one is an int, so it is
         * written as a JSON number and is 0 when unset.
         */
        public int channelId;
        /**
         * With one rule whose period is "p" and times "b" and "e", the body holds
         * "rules":[{"period":"p","beginTime":"b","endTime":"e"}].
         */
        public List<RulesElement> rules = new ArrayList<> ();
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
        return super.buildCivilApi("civil.device.SetMotionDetectPlan", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
