/*
 * Sends a screenNum and a stayTime to civil.screen.SetVedioScreen. The reply has no fields in use.
 * Callers set data's fields before calling build, because build serialises data right then. A
 * change made after build is not in that payload.
 */
package com.telberen.client.api.civil.screen;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetVedioScreen extends CivilApiRequest {
    public static class RequestData {

        /**
         * Unset ints are sent as 0, not left out. For example, if only screenNum is set, the body
         * still carries "stayTime":0.
         */
        public int screenNum;

        public int stayTime;

    }

    public RequestData data;
    
    public SetVedioScreen() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The result is buildCivilApi's own boolean.
        return this.buildCivilApi("civil.screen.SetVedioScreen", gson.toJson(data));
    }
    
    public static class ResponseData {

        public int _nouse;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // Gson fills data from the reply's JSON text. A parse error is printed below and
                // swallowed, so data stays null.
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
