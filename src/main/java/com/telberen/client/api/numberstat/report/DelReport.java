/*
 * Sends a "numberstat.report.DelReport" call for one numeric report id and gives back a Response
 * whose data has no content besides _nouse. build() serializes data at the moment it is called, so
 * set reportId first.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DelReport extends SaasApiRequest {
    public RequestData data;

    public DelReport() {
        this.data = new RequestData();
    }

    public static class RequestData {
        /**
         * Because this is a long, it is always sent: if it is never set, the body is
         * {"reportId":0}.
         */
        public long reportId;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        // The boolean from buildSaasApi is passed straight back to the caller.
        return buildSaasApi("numberstat.report.DelReport", data, "784871");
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
                // If parsing fails, the stack trace is printed and data stays null on a new
                // Response.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
