/*
 * Sends "transfer.wifi.WifiOperate" with a device id and a nested content block naming a network
 * by BSSID and SSID, plus link and password values. The caller fills data.content, which exists
 * from construction, and then calls build. The reply maps only onto _nouse.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class WifiOperate extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.wifi.WifiOperate", new Gson().toJson(data),
                "1203214");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public final String url = "/device/wifi/operate";

        /**
         * Created eagerly so callers can set its fields directly. Any of its fields left null is
         * dropped from the JSON under Gson's default settings.
         */
        public Content content = new Content();
        public String deviceId;

        public static class Content {
            public String BSSID;
            public String SSID;
            public String link;
            /**
             * Serialized as plain text into the body that build produces.
             */
            public String password;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Failures to map the reply are printed and swallowed.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }
}
