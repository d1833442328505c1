/*
 * Requests data from /device/intelligence/data for one device, channel and type over a time range
 * given both as local and as UTC strings, and maps the reply's details object into
 * ResponseData.details. All range fields are plain strings that Gson passes through unchanged.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class IntelligenceDataGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.IntelligenceDataGet", new Gson().toJson(data),
            "1069240");
    }

    public static class RequestData {
        public final String url = "/device/intelligence/data";
        public String deviceId;
        public static class Content {
            public String type;
            /**
             * Unlike the int channel ids in ElectricQuery, channelId here is a string, so it is
             * dropped from the JSON when null instead of going out as 0.
             */
            public String channelId;
            public String localBeginTime;
            public String localEndTime;
            public String utcBeginTime;
            public String utcEndTime;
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

        public static class Details {
            public String width;
            public String min;
            public String max;
            public String heatData;
            public String height;
            public String average;
        }
        /**
         * Pre-created, so details is non-null after a successful parse even if the reply has no
         * details key; its strings are then null.
         */
        public Details details = new Details();

    }

}
