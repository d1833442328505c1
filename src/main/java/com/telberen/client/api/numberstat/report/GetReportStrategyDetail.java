/*
 * Reads the strategy attached to one report through "numberstat.report.GetReportStrategyDetail",
 * sending the report id as a string. The reply gives start time, end time and strategy type, all
 * kept as strings. Fill reportId before build(), because serialization happens inside it.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetReportStrategyDetail extends SaasApiRequest {
    public RequestData data;

    public GetReportStrategyDetail() {
        this.data = new RequestData();
    }

    public static class RequestData {
        /**
         * While this is null, Gson leaves it out and the body is {}.
         */
        public String reportId;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        return buildSaasApi("numberstat.report.GetReportStrategyDetail", data, "780811");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    /** 以下是响应类 */
    public static class ResponseData {
        /**
         * The times are stored exactly as the reply text and are not parsed here, so callers must
         * interpret the format themselves.
         */
        public String endTime;
        public String startTime;
        /**
         * Here strategyType is a String, whereas GetReportStrategyList sends it as an int.
         */
        public String strategyType;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // If parsing fails, only a stack trace is printed and data is not assigned.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
