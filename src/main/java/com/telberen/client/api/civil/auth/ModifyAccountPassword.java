/*
 * Changes an account's password. The caller sets account, accessToken and the new password on
 * data, and build serialises the three strings and sends them under
 * civil.auth.ModifyAccountPassword. The paired Response parses a reply that carries no payload
 * fields.
 */
package com.telberen.client.api.civil.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyAccountPassword extends CivilApiRequest {

    /**
     * 方法名：modifyAccountPassword
     * 描述：修改密码
     */

    public static class RequestData {
        /**
         *  用户名
         */
        public String account; // account
        /**
         * 校验码
         */
        public String accessToken; // accessToken
        /**
         * 新密码
         */
        public String password; // password
    }

    /**
     * The reply yields nothing here except the placeholder, so no detail about the changed
     * password comes back through data.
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
                // On a parse error the trace is printed and data stays null.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public ModifyAccountPassword() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // The JSON is a snapshot of data at this call, so later edits to data reach a request only
        // if build runs again.
        return buildCivilApi("civil.auth.ModifyAccountPassword", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
