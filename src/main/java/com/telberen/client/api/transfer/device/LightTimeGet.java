/*
 * Sends a device id to /device/searchlight/time/query and maps the reply into a top-level index
 * plus a list of index/time pairs. Values are kept as strings exactly as the reply gives them;
 * nothing here converts or checks them.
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

public class LightTimeGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.LightTimeGet", new Gson().toJson(data),
            "973475");
    }

    public static class RequestData {
        public final String url = "/device/searchlight/time/query";
        public String deviceId;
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

        public static class ValuesElement {
            /**
             * Strings, so an index that arrives as a JSON number is read by Gson as its text, e.g.
             * 2 becomes "2".
             */
            public String index;
            public String time;
        }
        public String index;
        /**
         * Empty, not null, when the reply has no values key.
         */
        public List<ValuesElement> values = new ArrayList<ValuesElement>();

    }

}
