/*
 * Requests civil.ag.GetApPlan for an apId and deviceId and parses the reply into a list of time
 * rules plus an apEnable value. The caller sets both ids before build(), and the Response turns
 * the returned JSON into ResponseData.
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
 * 获取推流计划
 */
public class GetApPlan extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.GetApPlan", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        /**
         * Empty, not null, when the reply carries no rules key, because Gson runs this initializer
         * through the default constructor.
         */
        public List<RulesElement> rules = new ArrayList<RulesElement>();

        public static class RulesElement {

            public String beginTime; // 时间格式hh::mm
            public String endTime; // 时间格式hh::mm
            public String period; // 推流周期
        }

        /**
         * Left at 0 when the key is absent, so a missing value reads the same as a returned 0.
         */
        public int apEnable; // AP仅在推流计划，推流时有值，配置好AP后，apEnable=1。 添加AP设备推流中，返回的apEnable=0.
    }

    public static class RequestData {

        public String apId;
        public String deviceId;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // beginTime and endTime come back as plain strings; nothing here checks their
                // format.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
