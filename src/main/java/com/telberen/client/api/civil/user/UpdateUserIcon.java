/*
 * Wraps the pic string in Gson JSON for "civil.user.UpdateUserIcon", and reads the reply's url
 * field into ResponseData through the Response that createResponse returns.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UpdateUserIcon extends CivilApiRequest {

    static public class RequestData {
        /**
         * Sent as a JSON string value after Gson escapes it; a null pic gives an empty {} body.
         */
        public String pic;
    }

    static public class ResponseData {
        public String url;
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
                // A parse failure only prints the trace, so data stays null and there is no url to
                // read.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new UpdateUserIcon.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.UpdateUserIcon", json.toJson(this.data));
    }
}
