/*
 * Calls "user.account.DeveloperAppUserRegister" with account, nickname and type, then decodes an
 * isExists flag and a numeric userId. Gson reads the strings at build time and omits any that are
 * unset.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeveloperAppUserRegister extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.DeveloperAppUserRegister", new Gson().toJson(data),
                "883496");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String account;
        public String nickname;
        public String type;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A non-numeric userId raises a Gson exception of the caught type. It is printed
                // and data is left null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public boolean isExists;
        /**
         * Declared as a long, so ids above the int range, such as 3000000000, still decode; a
         * missing key leaves 0.
         */
        public long userId;
    }
}
