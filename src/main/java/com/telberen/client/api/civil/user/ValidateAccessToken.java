/*
 * Sends username, token and tokenType as Gson JSON in a "civil.user.ValidateAccessToken" request,
 * and parses the verdict and the matching user's profile from the reply into ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ValidateAccessToken extends CivilApiRequest {

    static public class RequestData {
        public String username;
        public String token;
        /**
         * The default Gson leaves null fields, tokenType among them, out of the JSON body.
         */
        public String tokenType;
    }

    static public class ResponseData {
        /**
         * Stays false when the reply leaves out the key, and userId then stays 0.
         */
        public boolean result;
        public long userId;
        public String username;
        public String nickname;
        public String phoneNumber;
        public String email;
        public String userIcon;
    }

    public RequestData data = new RequestData();

    static public class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jObj) {
            Gson json = new Gson();
            try {
                data = json.fromJson(jObj.toString(), ResponseData.class);
            }
            catch (JsonParseException ex) {
                // On a JsonParseException data stays null, so result cannot be read without first
                // checking data for null.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new ValidateAccessToken.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.ValidateAccessToken", json.toJson(this.data));
    }
}
