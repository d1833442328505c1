/*
 * Sends a "civil.user.UnbindPhoneOrEmail" request whose JSON body holds only accessToken, and
 * parses the reply into a ResponseData that has nothing but one int field.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UnbindPhoneOrEmail extends CivilApiRequest {

    static public class RequestData {
        /**
         * If this is left null, Gson omits it and the request body is the empty object {}.
         */
        public String accessToken;
    }

    static public class ResponseData {
        public int _nouse;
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
                // Parse failures are printed, not rethrown, and data is left null.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        // Each call returns a new Response, so no parsed state is shared between requests.
        return new UnbindPhoneOrEmail.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.UnbindPhoneOrEmail", json.toJson(this.data));
    }
}
