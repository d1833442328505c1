/*
 * Fetches an encryption secret for a given key. build serialises data.key and sends it under
 * civil.auth.GetDeviceKey, and the Response reads the secret string back from the reply body.
 */
package com.telberen.client.api.civil.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetDeviceKey extends CivilApiRequest {

    /**
     * 方法名：getDeviceKey
     * 描述：获取加密秘钥
     */

    public static class RequestData {
        /**
         * Set this before build: if it is left null, Gson drops it and the body is just {}.
         */
        public String key; // key
    }

    public static class ResponseData {
        /**
         * 加密KEY
         */
        public String secret; // secret
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject bodyObj) {
            Gson gson = new Gson();
            try {
                // If the reply has no secret key, secret is null inside a non-null data. A parse
                // failure leaves data itself null, so callers check both.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetDeviceKey() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        return buildCivilApi("civil.auth.GetDeviceKey", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
