/*
 * Sends a "numberstat.report.GetFreeStrategy" call keyed by a report id held as a string. The
 * matching Response holds only _nouse. Fill data before build(), because the JSON is captured when
 * build() runs.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetFreeStrategy extends SaasApiRequest {
    public RequestData data;

    public GetFreeStrategy() {
        this.data = new RequestData();
    }

    public static class RequestData {
        /**
         * Unlike DelReport, the id here is a String, so it goes out as a JSON string, and it is
         * left out entirely while null, giving {}.
         */
        public String reportId;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        // The third argument is the same fixed string that GetReportList and ReportUnBindDev pass.
        return buildSaasApi("numberstat.report.GetFreeStrategy", data, "780641");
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
                // If parsing fails, a stack trace is printed and data keeps its earlier value.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
