/*
 * Calls "user.account.ExchangeEmailOrPhone" with an access token, the old account and type, and
 * the new account, type and validation code. The caller sets all six strings before build, and the
 * reply maps only onto _nouse.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ExchangeEmailOrPhone extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.ExchangeEmailOrPhone", new Gson().toJson(data),
                "815089");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Each of these six is sent as plain text in the JSON body when set; Gson leaves out any
         * that are null.
         */
        public String accessToken;
        public String newAccount;
        public String newType;
        public String newValidCode;
        public String oldAccount;
        public String oldType;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Parse failures are printed and swallowed.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }
}
