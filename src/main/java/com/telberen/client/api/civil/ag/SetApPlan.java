/*
 * Sends civil.ag.SetApPlan with a list of time rules for an apId and deviceId, and parses the
 * reply into a ResponseData holding _nouse. Rules must be added to data.rules before build(),
 * since the JSON is produced then.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置推流计划。
 */
public class SetApPlan extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.SetApPlan", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        public int _nouse; // 无返回数据

    }

    public static class RequestData {

        /**
         * Starts empty, so calling build() with no rules added sends "rules":[] rather than
         * leaving the key out.
         */
        public List<RulesElement> rules = new ArrayList<RulesElement>();

        public static class RulesElement {

            /**
             * Sent as given; no format check on beginTime or endTime happens here.
             */
            public String beginTime; // 时间格式hh::mm
            public String endTime; // 时间格式hh::mm
            public String period; // 推流周期
        }

        public String apId;
        public String deviceId;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // A JsonParseException leaves data null after the trace is printed.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
