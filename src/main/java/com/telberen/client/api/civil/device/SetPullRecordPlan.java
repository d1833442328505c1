/*
 * Carries the most detailed plan request here: deviceId, channelId, upstream, limitTime and a list
 * of rules. Each rule has period, beginTime, endTime and pullTime strings plus stream and type
 * ints. Gson turns it into JSON for civil.device.SetPullRecordPlan, and the Response reads the
 * reply.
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

//--为设备通道设置拉流录像计划--
public class SetPullRecordPlan extends CivilApiRequest {

    public static class RequestData {
        public static class RulesElement {
            public String period;
            public String beginTime;
            public String endTime;
            public String pullTime;
            /**
             * stream and type are ints, so every rule sends them, as 0 when unset. Time strings
             * that are null are omitted.
             */
            public int stream;
            public int type;
        }

        public String deviceId;
        public String channelId;
        public int upstream;
        public List<RulesElement> rules = new ArrayList<>();
        /**
         * upstream and limitTime are ints, so both are always sent, as 0 if unset.
         */
        public int limitTime;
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
        return super.buildCivilApi("civil.device.SetPullRecordPlan", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
