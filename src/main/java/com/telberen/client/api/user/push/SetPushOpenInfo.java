/*
 * Reports push-open information to the SaaS API. The only input is a type string, which build
 * serializes with Gson and passes with a fixed service code to buildSaasApi. The reply is mapped
 * onto a placeholder ResponseData.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetPushOpenInfo extends SaasApiRequest {
    public static class RequestData {
        public String type;
    }
    /**
     * type is the only field, so if it is left null Gson omits it and the body sent is {}.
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
                // A parse failure is printed, not thrown, and data remains null.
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
        String service = "915048";
        boolean ret = buildSaasApi("user.push.SetPushOpenInfo", jsonData, service);
        return ret;
    }
}
