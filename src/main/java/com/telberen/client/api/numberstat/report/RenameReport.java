/*
 * Renames a report through "numberstat.report.RenameReport" by sending its numeric id and the new
 * name. The matching Response holds only _nouse. build() turns data into JSON at the moment it
 * runs, so set both fields first.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class RenameReport extends SaasApiRequest {
    public RequestData data;

    public RenameReport() {
        this.data = new RequestData();
    }

    public static class RequestData {
        /**
         * Always sent, because it is a long; if only reportName is set, the body is
         * {"reportId":0,"reportName":"..."}.
         */
        public long reportId;
        public String reportName;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        // The third argument is the same fixed string that AddReport passes.
        return buildSaasApi("numberstat.report.RenameReport", data, "784905");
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
                // If parsing fails, a stack trace is printed and data stays null on a new
                // Response.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
