/*
 * Calls civil.user.AddWeakUser with a username, nickname and phone number from data. parseData
 * reads the isExists flag and userId from the reply into ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddWeakUser extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Only the three strings are sent, and any left null drop out of the body.
        return buildCivilApi("civil.user.AddWeakUser", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new AddWeakUser.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String username;
        public String nickname;
        public String phoneNumber;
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
         * Gson looks for the key isExists exactly; a missing key leaves false.
         */
        public boolean isExists;
        public long userId;
    }
}
