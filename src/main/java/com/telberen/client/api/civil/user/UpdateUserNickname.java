/*
 * Sends the nickname as Gson JSON in a "civil.user.UpdateUserNickname" request, and maps the reply
 * onto a ResponseData that has only an int field.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UpdateUserNickname extends CivilApiRequest {

    static public class RequestData {
        /**
         * Gson omits a null here, giving the body {}; an empty string is kept and sent as an empty
         * JSON string.
         */
        public String nickname;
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
                // Errors in the reply JSON are printed and leave data null.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new UpdateUserNickname.Response();
    }

    @Override
    public boolean build() {
        // A new Gson for each call keeps build free of state shared between requests.
        Gson json = new Gson();
        return buildCivilApi("civil.user.UpdateUserNickname", json.toJson(this.data));
    }
}
