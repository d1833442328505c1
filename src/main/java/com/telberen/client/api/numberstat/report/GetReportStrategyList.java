/*
 * Lists the available report strategies for one strategy type through
 * "numberstat.report.GetReportStrategyList". Each entry has a name, a description, a picture URL,
 * a price, an id, a type and a validTime. The request's single int is serialized by build(), and
 * createResponse() supplies the Response that fills the list.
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

public class GetReportStrategyList extends SaasApiRequest {
    public RequestData data;

    public GetReportStrategyList() {
        this.data = new RequestData();
    }

    public static class RequestData {
        /**
         * Being an int, this is always sent; if it is never set, the body is {"strategyType":0}.
         */
        public int strategyType;
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        return buildSaasApi("numberstat.report.GetReportStrategyList", data, "794605");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    /** 以下是响应类 */
    public static class ResponseData {
        /**
         * Stays as this empty list when the reply has no "reportStrategyList" key.
         */
        public List<ReportStrategyListElement> reportStrategyList = new ArrayList<ReportStrategyListElement>();

        public static class ReportStrategyListElement {
            public String describe;
            public String name;
            public String picUrl;
            /**
             * Read as a double, so a JSON value such as 9.9 is stored with binary floating-point
             * rounding.
             */
            public double price;
            /**
             * This long is the same kind of value that
             * CreateReportStrategyOrder.RequestData.strategyId takes.
             */
            public long strategyId;
            public int type;
            public int validTime;
        }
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
