/*
 * Requests "numberstat.report.GetReportAbleBindDevList", which takes no real input, and reads the
 * reply into a list of devices, each with a channel id, a channel name and a device id. build()
 * serializes the one-field request, and the Response from createResponse() fills data from the
 * reply JSON.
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

public class GetReportAbleBindDevList extends SaasApiRequest {
    public RequestData data;

    public GetReportAbleBindDevList() {
        this.data = new RequestData();
    }

    public static class RequestData {
        /**
         * As an int this is always serialized, so the body is {"_nouse":0} and never an empty
         * object.
         */
        public int _nouse;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        return buildSaasApi("numberstat.report.GetReportAbleBindDevList", data, "780789");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    /** 以下是响应类 */
    public static class ResponseData {
        /**
         * Gson builds ResponseData through its no-argument constructor, so a reply without a
         * "devices" key leaves this empty list in place rather than null.
         */
        public List<DevicesElement> devices = new ArrayList<DevicesElement>();

        public static class DevicesElement {
            public String channelId;
            public String channelName;
            /**
             * Each element comes from one object in the "devices" array; keys missing from an
             * object leave these fields null.
             */
            public String deviceId;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // If parsing fails, the stack trace is printed and data is not assigned.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
