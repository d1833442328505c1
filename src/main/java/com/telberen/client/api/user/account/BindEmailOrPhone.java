/*
 * Calls "user.account.BindEmailOrPhone" with an account, its type and a validation code, all
 * strings the caller sets before build. The body has no url field, unlike the transfer.wifi
 * requests, and the reply maps only onto _nouse.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class BindEmailOrPhone extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.BindEmailOrPhone", new Gson().toJson(data),
                "805596");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Each field is sent only when it is non-null, because Gson omits null fields; an object
         * with nothing set serializes as {}.
         */
        public String account;
        public String type;
        public String validCode;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Parse errors are printed, leaving data null.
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
