/*
 * Fetches a client's push settings from the SaaS API. build serializes the public data object with
 * Gson and passes the JSON, the operation name and a fixed service code to buildSaasApi.
 * createResponse supplies the Response whose parseData maps the reply JSON onto ResponseData.
 * Callers fill data.clientPushId and data.appKey before build runs.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetClientPushConfig extends SaasApiRequest {
    public static class RequestData {
        public String clientPushId;
        public String appKey;
    }
    /**
     * Gson leaves null fields out by default, so an unset clientPushId or appKey is absent from
     * the request JSON rather than sent as null.
     */
    public RequestData data = new RequestData();

    /*
        {
            "timezoneOffset" : number,
            "language" : string,
            "timeFormat" : string,
            "sound": string,
            "status" : number,
            "receiveTime": [string,...]
        }
     */
    public static class ResponseData {
        public int timezoneOffset ;
        public String language;
        public String timeFormat;
        public String sound;
        public int status;
        /**
         * Gson builds ResponseData through its no-argument constructor, so a reply without a
         * receiveTime key keeps this empty list.
         */
        public List<String> receiveTime = new ArrayList<String>();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            String strForParse = jsonData.toString();
            try {
                // On a JsonParseException the trace is printed and data stays null for a fresh
                // Response, so readers of data must handle null.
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
        String service = "819130";
        boolean ret = buildSaasApi("user.push.GetClientPushConfig", jsonData, service);
        return ret;
    }
}
