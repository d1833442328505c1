/*
 * Sends "things.control.Transfer", carrying content, method and url strings for a device in a
 * request body that Gson builds from data. The reply is parsed into a ResponseData that holds only
 * _nouse.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class Transfer extends SaasApiRequest {

    public static class RequestData {
        /**
         * Gson escapes this string inside the body, so content that holds quotes or JSON text of
         * its own is sent as one string value, not as nested JSON.
         */
        public String content;
        public String deviceId;
        public String method;
        public String url;
    }

    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public Transfer(){
        super();
    }

    @Override
    public boolean build() {
        return buildSaasApi("things.control.Transfer", new Gson().toJson(data), "883434");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
