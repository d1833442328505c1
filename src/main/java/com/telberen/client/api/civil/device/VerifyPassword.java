/*
 * Sends the civil.device.VerifyPassword call. Callers fill the public data fields, build() turns
 * them into JSON for buildCivilApi, and createResponse() supplies the Response whose parseData
 * maps the reply into ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class VerifyPassword extends CivilApiRequest {

    public static class RequestData {
        public String username;
        public String deviceId;
        public String password;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Gson leaves out null String fields. With username "a" and password "b" set and deviceId
        // unset, the payload holds only those two keys.
        return buildCivilApi("civil.device.VerifyPassword", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
