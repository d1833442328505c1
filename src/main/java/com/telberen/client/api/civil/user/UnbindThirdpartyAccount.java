/*
 * Turns a list of account ids into JSON with Gson for the "civil.user.UnbindThirdpartyAccount"
 * request, and reads the reply into a ResponseData that holds one int field.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnbindThirdpartyAccount extends CivilApiRequest {

    static public class RequestData {
        /**
         * Starts as an empty list, so an untouched request is sent as {"thirdpartyAccountIds":[]};
         * each Long becomes a JSON number, so ids 7 and 9 give [7,9].
         */
        public List<Long> thirdpartyAccountIds = new ArrayList<>();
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
                // A JsonParseException is printed and swallowed, and data is left null.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new UnbindThirdpartyAccount.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.UnbindThirdpartyAccount", json.toJson(this.data));
    }
}
