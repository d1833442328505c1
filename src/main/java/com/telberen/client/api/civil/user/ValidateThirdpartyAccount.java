/*
 * Sends accountId, type and token as Gson JSON in a "civil.user.ValidateThirdpartyAccount"
 * request, and parses the bound-user details from the reply into ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ValidateThirdpartyAccount extends CivilApiRequest {

    static public class RequestData {
        public String accountId;
        public String type;
        /**
         * The default Gson drops each String left null from the request body.
         */
        public String token;
    }

    static public class ResponseData {
        /**
         * Read from a JSON number; it stays 0 if the reply leaves it out, and firstLoginFlag
         * likewise stays false.
         */
        public long bindUserId;
        public String bindUserPhone;
        public String accountLoginId;
        public String nickname;
        public boolean firstLoginFlag;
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
                // Parse errors are only printed; data stays null afterwards.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        // Each call gets a new Response, so one reply never overwrites another's data.
        return new ValidateThirdpartyAccount.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.ValidateThirdpartyAccount", json.toJson(this.data));
    }
}
