/*
 * Builds a "numberstat.report.AddReport" call from a report name and supplies a matching Response
 * type. Set fields on data before calling build(), because build() turns data into a JSON string
 * at that moment and later edits are not included.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AddReport extends SaasApiRequest {
    public RequestData data;

    public AddReport() {
        this.data = new RequestData();
    }

    public static class RequestData {
        /**
         * While this is null, Gson leaves the key out by default, so the body is {}.
         */
        public String reportName;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        // Returns whatever buildSaasApi returns for the method name, the JSON body and the fixed
        // third argument.
        return buildSaasApi("numberstat.report.AddReport", data, "784905");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    /** 以下是响应类 */
    public static class ResponseData {
        /**
         * Gson ignores reply keys that have no matching field, so any key other than _nouse is
         * dropped.
         */
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // If parsing fails, the stack trace is printed and data keeps its previous value,
                // which is null on a new Response.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
