/*
 * Queries statistics for one report and device channel through
 * "numberstat.report.QueryReportStatisticData". The request names a unit and a list of time
 * strings. The reply holds a time series, where each time point has a list of numbers, plus a
 * fixed block of eight period totals and report metadata. Build the request by filling data,
 * including adding entries to timeList, before build() serializes it. The Response then fills the
 * nested types from the reply.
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

public class QueryReportStatisticData extends SaasApiRequest {
    public RequestData data;

    public QueryReportStatisticData() {
        this.data = new RequestData();
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String reportId;
        /**
         * Like the three id strings above it, unit is left out of the JSON while it is null.
         */
        public String unit;
        /**
         * This list is created empty, so it is always serialized; an untouched request carries
         * "timeList":[].
         */
        public List<String> timeList = new ArrayList<String>();
    }

    public boolean build() {
        Gson gson = new Gson();
        String data = gson.toJson(this.data);
        return buildSaasApi("numberstat.report.QueryReportStatisticData", data, "788260");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    /** 以下是响应类 */
    public static class ResponseData {
        /**
         * Stays empty when the reply has no "dataList" key.
         */
        public List<DataListElement> dataList = new ArrayList<DataListElement>();
        /**
         * Created with every counter at 0, so a reply without "numberStatList" gives zeros rather
         * than null.
         */
        public NumberStatList numberStatList = new NumberStatList();
        public long reportId;
        public String reportName;
        public String strategyType;
        public String updateTime;

        public static class DataListElement {
            /**
             * Each element holds a list of Long values for its time, and the list is empty when
             * that object has no "number" key.
             */
            public List<Long> number = new ArrayList<Long>();
            public String time;
        }

        public static class NumberStatList {
            /**
             * Each counter is read from the key with the same name; for example,
             * {"day":12,"week":80} sets day to 12 and week to 80 and leaves the other six at 0.
             */
            public long day;
            public long lastmonth;
            public long lastweek;
            public long lastyear;
            public long month;
            public long week;
            public long year;
            public long yesterday;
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
