/*
 * Removes the binding between a device channel and a report through
 * "numberstat.report.ReportUnBindDev". It has the same request shape as ReportBindDev: two string
 * ids and a numeric report id. The reply has no content besides _nouse. Fill data before build(),
 * which captures the JSON.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ReportUnBindDev extends SaasApiRequest {
    public RequestData data;

    public ReportUnBindDev() {
        this.data = new RequestData();
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * As a long, this is always present in the JSON; if it is never set, it is sent as
         * "reportId":0.
         */
        public long reportId;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        // The third argument is the same fixed string that GetFreeStrategy and GetReportList pass.
        return buildSaasApi("numberstat.report.ReportUnBindDev", data, "780641");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    /** 以下是响应类 */
    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // If parsing fails, a stack trace is printed and data is not replaced.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
