/*
 * Looks up the report for one device channel through "numberstat.report.GetReportByDeviceId". The
 * request holds a channel id and a device id, and the reply holds a numeric report id and a name.
 * Set both ids on data before build() serializes it.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetReportByDeviceId extends SaasApiRequest {
    public RequestData data;

    public GetReportByDeviceId() {
        this.data = new RequestData();
    }

    public static class RequestData {
        public String channelId;
        /**
         * Either id is left out of the JSON while it is null; for example, setting only deviceId
         * sends {"deviceId":"..."}.
         */
        public String deviceId;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        return buildSaasApi("numberstat.report.GetReportByDeviceId", data, "792608");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    /** 以下是响应类 */
    public static class ResponseData {
        /**
         * If the reply has no reportId key, this stays 0, so 0 cannot be told apart from a missing
         * value.
         */
        public long reportId;
        public String reportName;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // If parsing fails, a stack trace is printed and data is left unchanged.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
