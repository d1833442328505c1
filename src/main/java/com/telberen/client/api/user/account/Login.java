/*
 * Calls "user.account.Login" with a timezone offset and decodes avatarMD5, avatarUrl, country,
 * email, entryUrl, nickname, phone, a numeric userId and a list of thirdAccounts entries. Each
 * entry carries a nickname and a type. The offset is the only request field, so the body is just
 * {"timezoneOffset":n}.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Login extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.Login", new Gson().toJson(data),
                "834884");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * An int that is always serialized, so leaving it unset sends 0; no conversion of the
         * value happens here.
         */
        public int timezoneOffset;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Mapping errors are printed and dropped, so data may stay null after parseData.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String avatarMD5;
        public String avatarUrl;
        public String country;
        public String email;
        public String entryUrl;
        public String nickname;
        public String phone;
        /**
         * Declared as a long; a missing key decodes as 0.
         */
        public long userId;
        /**
         * Starts empty, so a reply without "thirdAccounts" gives an empty list rather than null.
         */
        public List<ThirdAccountsElement> thirdAccounts = new ArrayList<>();

        public static class ThirdAccountsElement {
            public String nickname;
            public String type;
        }
    }
}
