/*
 * Registers a user through civil.user.AddUser. build() serializes the account details held in
 * data, and parseData reads userId from the reply into ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddUser extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Fields left null, such as an unused email or validCode, are omitted from the JSON
        // because Gson skips nulls by default.
        return buildCivilApi("civil.user.AddUser", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new AddUser.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String username;
        public String password;
        public String nickname;
        public String phoneNumber;
        public String email;
        public String validCode;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * A long, so ids beyond the int range parse without loss; 0 when the reply has no userId.
         */
        public long userId;
    }
}
