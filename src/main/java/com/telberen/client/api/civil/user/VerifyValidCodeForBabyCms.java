/*
 * Sends phoneNumber and validCode as Gson JSON under the method name
 * "civil.user.VerifyValidCodeForBabyCms" and reads the reply's valid flag into ResponseData; only
 * that name sets it apart from VerifyValidCode.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class VerifyValidCodeForBabyCms extends CivilApiRequest {

    static public class RequestData {
        public String phoneNumber;
        /**
         * The default Gson leaves null fields out of the JSON body.
         */
        public String validCode;
    }

    static public class ResponseData {
        public boolean valid;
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
                // On a parse failure data stays null, whereas a reply that lacks the key gives
                // valid as false.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new VerifyValidCodeForBabyCms.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.VerifyValidCodeForBabyCms", json.toJson(this.data));
    }
}
