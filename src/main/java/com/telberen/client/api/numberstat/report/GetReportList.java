/*
 * Fetches all reports through "numberstat.report.GetReportList" and maps the reply into a list of
 * reports. Each report carries its id, its name and the device channels bound to it. The request
 * body is only {"_nouse":0}. Parsing happens in Response.parseData, which hands the whole reply
 * object to Gson, and Gson fills the three nested levels at once.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetReportList extends SaasApiRequest {
    public RequestData data;

    public GetReportList() {
        this.data = new RequestData();
    }

    public static class RequestData {
        /**
         * Always serialized, because it is a primitive, so the request JSON is {"_nouse":0}.
         */
        public int _nouse;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        return buildSaasApi("numberstat.report.GetReportList", data, "780641");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    /** 以下是响应类 */
    public static class ResponseData {
        /**
         * Starts empty, so a reply without "reportList" gives an empty list rather than null.
         */
        public List<ReportListElement> reportList = new ArrayList<ReportListElement>();

        public static class ReportListElement {
            /**
             * Each report object gets its own empty list from this initializer, and that list is
             * replaced only if the object has a "bindDevices" key.
             */
            public List<BindDevicesElement> bindDevices = new ArrayList<BindDevicesElement>();
            public long reportId;
            public String reportName;

            public static class BindDevicesElement {
                public String channelId;
                public String channelName;
                /**
                 * These have the same three string fields as the device entries in
                 * GetReportAbleBindDevList.
                 */
                public String deviceId;
            }
        }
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
