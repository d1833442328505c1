/*
 * Sends the civil.encrypt.AddSecretKey call with deviceId, accessToken and secretKey, then maps
 * the reply into a ResponseData that carries only the _nouse int.
 */
package com.telberen.client.api.civil.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddSecretKey extends CivilApiRequest {

    public static class RequestData {
        public String deviceId;
        public String accessToken;
        public String secretKey;
    }

    public static class ResponseData {
        public int _nouse;
    }

    /**
     * Serialized when build() runs, so fields set after build() are not in the payload it
     * produced.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.encrypt.AddSecretKey", new Gson().toJson(data));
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
                // On JsonParseException the trace is printed and data keeps its previous value,
                // which is null for a fresh Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
