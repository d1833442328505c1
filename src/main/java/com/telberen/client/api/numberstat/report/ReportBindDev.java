/*
 * Binds one device channel to a report through "numberstat.report.ReportBindDev", sending a
 * channel id, a device id and a numeric report id. The reply has no content besides _nouse.
 * ReportUnBindDev sends the same three fields under a different method name.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ReportBindDev extends SaasApiRequest {
    public RequestData data;

    public ReportBindDev() {
        this.data = new RequestData();
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * The report id is always serialized, as 0 if unset, while channelId and deviceId are left
         * out when null.
         */
        public long reportId;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        // Returns the boolean from buildSaasApi; data is serialized at this point, so later edits
        // are not sent.
        return buildSaasApi("numberstat.report.ReportBindDev", data, "796394");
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
                // If parsing fails, the stack trace is printed and data keeps its previous value.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
