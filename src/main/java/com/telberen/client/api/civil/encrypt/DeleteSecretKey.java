/*
 * Sends the civil.encrypt.DeleteSecretKey call with deviceId and accessToken, and parses the reply
 * into a ResponseData whose only field is _nouse.
 */
package com.telberen.client.api.civil.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteSecretKey extends CivilApiRequest {

    public static class RequestData {
        public String deviceId;
        public String accessToken;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Each build() makes a new Gson and serializes data as it stands at that moment. Unset
        // fields are null and Gson omits them, so an untouched request becomes {}.
        return buildCivilApi("civil.encrypt.DeleteSecretKey", new Gson().toJson(data));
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
