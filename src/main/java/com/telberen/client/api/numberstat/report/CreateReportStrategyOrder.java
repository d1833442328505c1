/*
 * Sends a "numberstat.report.CreateReportStrategyOrder" call that carries a count, a report id, a
 * strategy id and a thirdPay string. The reply is read into an order id and order info. Fill data
 * before build(), because the JSON is fixed when build() runs, and use createResponse() to get the
 * type that parses the reply.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CreateReportStrategyOrder extends SaasApiRequest {
    public RequestData data;

    public CreateReportStrategyOrder() {
        this.data = new RequestData();
    }

    public static class RequestData {
        /**
         * num and strategyId are primitives, so they are always sent; when unset, the body starts
         * {"num":0,...,"strategyId":0}. reportId and thirdPay are left out while null.
         */
        public int num;
        public String reportId;
        public long strategyId;
        public String thirdPay;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        return buildSaasApi("numberstat.report.CreateReportStrategyOrder", data, "780789");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    /** 以下是响应类 */
    public static class ResponseData {
        /**
         * A reply with no orderId or orderInfo key leaves the field null.
         */
        public String orderId;
        public String orderInfo;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // If parsing fails, only a stack trace is printed and data is not replaced.
                this.data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
