/*
 * Updates a client's push settings through the SaaS API. The request carries the same fields as
 * SetClientPushConfig plus receiveTime and status, and it goes under its own operation name and
 * service code. build serializes data with Gson for buildSaasApi, and the reply is mapped onto a
 * placeholder.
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

public class UpdateClientPushConfig extends SaasApiRequest {
    public static class RequestData {
        public int timezoneOffset ;
        public String language;
        public String timeFormat;
        public String sound;
        public String clientPushId;
        public String appKey;
        /**
         * The list starts empty, so an untouched list is sent as [] rather than being left out.
         */
        public List<String> receiveTime = new ArrayList<>();
        /**
         * Like timezoneOffset, status is an int and is always written, as 0 when never set.
         */
        public int status;
    }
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
                // A parse failure prints the trace and leaves data null.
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
        String service = "821384";
        boolean ret = buildSaasApi("user.push.UpdateClientPushConfig", jsonData, service);
        return ret;
    }
}
