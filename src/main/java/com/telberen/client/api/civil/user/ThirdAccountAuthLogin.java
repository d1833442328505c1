/*
 * Sends "civil.user.ThirdAccountAuthLogin" with type, authCode and appId from data as Gson JSON,
 * and returns a Response whose parseData fills ResponseData with the token and bound-account
 * details from the reply.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ThirdAccountAuthLogin extends CivilApiRequest {

    static public class RequestData {
        //参数取值：LoginAuth，LinkAuth
        public String type;
        public String authCode;
        public String appId;
    }

    static public class ResponseData {
        public String accessToken;
        /**
         * Gson reads this from a JSON number; if the reply has no such key it stays 0, just as
         * firstLoginFlag stays false.
         */
        public long bindUserId;
        public String bindUserPhone;
        public String bindUserEmail;
        public boolean firstLoginFlag;
        public String accountLoginId;
        public String nickname;
        public String wxNickname;
        public String userIcon;
    }

    public RequestData data = new RequestData();

    static public class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jObj) {
            Gson json = new Gson();
            try {
                // Gson skips any reply key that ResponseData does not name; a JsonParseException
                // prints its trace and leaves data null.
                data = json.fromJson(jObj.toString(), ResponseData.class);
            }
            catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new ThirdAccountAuthLogin.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.ThirdAccountAuthLogin", json.toJson(this.data));
    }
}
