/*
 * Creates an account. The caller fills data.account and data.password, and build serialises them
 * and passes the JSON to buildCivilApi as civil.auth.CreateAccount. The matching Response parses
 * the reply into a ResponseData that holds only a placeholder.
 */
package com.telberen.client.api.civil.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class CreateAccount extends CivilApiRequest {

    /**
     * 方法名：createAccount
     * 描述：创建用户名
     */

    public static class RequestData {
        public String account; // account
        /**
         * By default Gson leaves out String fields that are null, so an unset password is missing
         * from the body rather than sent as null.
         */
        public String password; // password
    }

    public static class ResponseData {
        public int _nouse; // 占位字段
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject bodyObj) {
            Gson gson = new Gson();
            try {
                // Gson ignores keys that ResponseData lacks, so most reply objects parse. A type
                // mismatch, such as a non-numeric _nouse, throws, and then data stays null.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public CreateAccount() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        return buildCivilApi("civil.auth.CreateAccount", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
