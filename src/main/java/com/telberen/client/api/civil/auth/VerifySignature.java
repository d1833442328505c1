package com.telberen.client.api.civil.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Exchanges a signed string for an access token. The caller fills account, signMode, stringToSign
 * and signature, build serialises them under civil.auth.VerifySignature, and the Response reads
 * accessToken from the reply. VerifyAccessToken and ModifyAccountPassword both take an accessToken
 * as input.
 */
public class VerifySignature extends CivilApiRequest {

    /**
     * 方法名：verifySignature
     * 描述：验证签名
     */

    public static class RequestData {
        /**
         * 用户名
         */
        public String account; // account
        /**
         * 签名模式
         */
        public int signMode; // signMode
        /**
         * 用户名data
         */
        public String stringToSign; // stringToSign
        /**
         * 用户密码对data进行加密的结果
         */
        public String signature; // signature
    }

    public static class ResponseData {
        /**
         * accessToken
         */
        public String accessToken; // accessToken
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject bodyObj) {
            Gson gson = new Gson();
            try {
                // If accessToken is missing from the reply, it stays null inside a non-null data;
                // data is null only when parsing throws.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public VerifySignature() {

    }

    @Override
    public boolean build() {
        // signMode is a primitive, so it is sent as 0 when unset, while null strings are left out
        // of the JSON.
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        return buildCivilApi("civil.auth.VerifySignature", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
