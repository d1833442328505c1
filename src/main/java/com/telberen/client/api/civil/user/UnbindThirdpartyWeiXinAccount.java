/*
 * Sends "civil.user.UnbindThirdpartyWeiXinAccount" with type, authCode and appId as Gson JSON, and
 * parses the reply into a ResponseData that holds a single boolean result.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UnbindThirdpartyWeiXinAccount extends CivilApiRequest {

    static public class RequestData {
        //参数取值：LoginAuth，LinkAuth
        public String type;
        public String authCode;
        /**
         * The default Gson leaves null fields out of the JSON.
         */
        public String appId;
    }

    static public class ResponseData {
        /**
         * Stays false when the reply has no result key, so false alone does not tell a missing key
         * from an explicit false.
         */
        public boolean result;
    }

    public RequestData data = new RequestData();

    static public class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jObj) {
            Gson json = new Gson();
            try {
                // On a JsonParseException data stays null, so check it before reading result.
                data = json.fromJson(jObj.toString(), ResponseData.class);
            }
            catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new UnbindThirdpartyWeiXinAccount.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.UnbindThirdpartyWeiXinAccount", json.toJson(this.data));
    }
}
