/*
 * Sends a list of strategy entries for one device channel and receives an operationId back.
 * build() serializes the public data field with Gson at the moment it is called, so data must be
 * filled first. createResponse() supplies the Response whose parseData maps the reply JSON onto
 * ResponseData.
 */
package com.telberen.client.api.strategy.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建套餐包, 使用本地录像和云录像的组合模式
 */
public class CreateStorageForMixCloud extends SaasApiRequest{
    /**
     * Gson writes each field under its Java field name and leaves out any String that is still
     * null.
     */
    public RequestData data = new RequestData();
    public static class RequestData{
        public List<StrategyListElement> strategyList= new ArrayList<>();

        /**
         * All five fields are Strings, so counts and days go out as JSON strings, not numbers.
         */
        public static class StrategyListElement{
            public String num;
            public String recordSaveDays;
            public String serviceTime;
            public String streamType;
            public String strategyId;
        }
        public String channelId;
        public String deviceId;
    }
    @Override
    public boolean build() {
        return buildSaasApi("strategy.cloud.CreateStorageForMixCloud", new Gson().toJson(data), "1154934");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // If the reply cannot be parsed, the stack trace is printed and data stays null,
                // so callers must check data before reading operationId.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }catch (JsonParseException e){
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData{
        public String operationId;
    }
}
