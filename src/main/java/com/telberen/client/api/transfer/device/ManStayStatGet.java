/*
 * Requests paged records from /device/manstaystat/data for one device, channel and area over a
 * time range given as local and UTC strings, filtered by a rule string. The reply is mapped into
 * rule, areaID, channelId, number and a list of begin/end time pairs.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ManStayStatGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.ManStayStatGet", new Gson().toJson(data),
            "1219562");
    }

    public static class RequestData {
        public final String url = "/device/manstaystat/data";
        public String deviceId;
        public static class Content {
            public String endTime;
            public String rule;
            public int areaID;
            public int channelId;
            public String beginTime;
            public String endUtcTime;
            public String beginUtcTime;
            /**
             * pageNum, numsPerPage, areaID and channelId are ints, so they are always sent, as 0
             * when not set, while unset strings are dropped.
             */
            public int pageNum;
            public int numsPerPage;
        }
        public Content content = new Content();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        public static class ManStayStatElement {
            public String endTime;
            public String beginTime;
        }
        public String rule;
        public int areaID;
        public int channelId;
        /**
         * Left at 0 when the reply has no number key, the same as a reply that reports 0.
         */
        public int number;
        /**
         * Holds one element per entry of the reply's manStayStat array, and stays empty when that
         * key is missing.
         */
        public List<ManStayStatElement> manStayStat = new ArrayList<ManStayStatElement>();

    }

}
