/*
 * Sends a client's push settings to the SaaS API. build serializes the filled data object with
 * Gson and hands it, with the operation name and a fixed service code, to buildSaasApi. The reply
 * carries no field the caller needs, so Response only maps it onto a placeholder.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetClientPushConfig extends SaasApiRequest{
    public static class RequestData {
        public int timezoneOffset ;
        public String language;
        public String timeFormat;
        public String sound;
        public String clientPushId;
        public String appKey;
    }
    /**
     * timezoneOffset is an int and is always sent, as 0 when never set, while null strings are
     * dropped by Gson's default settings.
     */
    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            String strForParse = jsonData.toString();
            try {
                // A reply without _nouse leaves it at 0. A JsonParseException is printed and data
                // stays null.
                data = gson.fromJson(strForParse, ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonData = gson.toJson(data);
        String service = "821074";
        boolean ret = buildSaasApi("user.push.SetClientPushConfig", jsonData, service);
        return ret;
    }
}
