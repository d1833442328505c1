/*
 * Fetches the time periods during which windows are open. build sends only the _nouse value for
 * strategy.window.UserWindowStrategyGet. The Response turns the reply's windowsInfo array into
 * elements, each holding a window number plus start and end time strings.
 */
package com.telberen.client.api.strategy.window;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取窗口开启的时间段信息
 */
public class UserWindowStrategyGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public UserWindowStrategyGet() {

    }

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.window.UserWindowStrategyGet",
                new Gson().toJson(this.data), "966974");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Gson writes this int even at its default value, so each request body is {"_nouse":0}.
         */
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<WindowsInfoElement> windowsInfo = new ArrayList<>();

        public static class WindowsInfoElement {
            /**
             * All three fields are Strings, so Gson accepts either quoted text or bare numbers for
             * them and returns numbers as their text, for example 3 becomes "3".
             */
            public String windowNum;
            public String startTime;
            public String endTime;
        }
    }

}
