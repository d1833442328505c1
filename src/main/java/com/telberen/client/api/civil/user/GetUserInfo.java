/*
 * Reads user details. The request carries only the placeholder field, and parseData binds the
 * reply's flat fields (a numeric id, a numeric type and several strings) onto ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUserInfo extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public int _nouse;
    }

    @Override
    public boolean build() {
        return this.buildCivilApi("civil.user.GetUserInfo",
                new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class ResponseData {
        /**
         * A long, so ids above 2147483647 still bind.
         */
        public long userId;
        public String username;
        /**
         * Defaults to 0 when the reply omits userType, which is the same as an explicit 0.
         */
        public int userType;
        public String nickname;
        public String userIcon;
        public String email;
        public String phoneNumber;
        public String wxNickname;
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject root) {
            Gson gson = new Gson();
            try {
                // Gson ignores reply keys that have no matching field, so extra fields in the
                // reply do not break parsing.
                data = gson.fromJson(root.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
