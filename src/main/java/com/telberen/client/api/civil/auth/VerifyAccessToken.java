/*
 * Checks an access token against an account. build serialises account and accessToken from data
 * and sends them under civil.auth.VerifyAccessToken, and the Response parses a reply that has no
 * payload fields.
 */
package com.telberen.client.api.civil.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class VerifyAccessToken extends CivilApiRequest {

    /**
     * 方法名：verifyAccessToken
     * 描述：验证AccessToken
     */

    public static class RequestData {
        /**
         * 用户名
         */
        public String account; // account
        /**
         * accessToken
         */
        public String accessToken; // accessToken
    }

    /**
     * A reply such as {} still parses to an instance, with _nouse left at 0.
     */
    public static class ResponseData {
        public int _nouse; // 占位字段
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject bodyObj) {
            Gson gson = new Gson();
            try {
                // data is assigned only when parsing succeeds, and otherwise stays null.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public VerifyAccessToken() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // The name string and the JSON are the only inputs passed to buildCivilApi, so this string
        // alone selects the call.
        return buildCivilApi("civil.auth.VerifyAccessToken", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
