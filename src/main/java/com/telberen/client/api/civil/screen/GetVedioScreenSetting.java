/*
 * Asks the civil.screen.GetVedioScreenSetting method for a screenNum and a stayTime. A caller runs
 * build, which turns data into JSON and passes it with the method name to buildCivilApi.
 * createResponse supplies the Response, and its parseData fills data from the reply.
 */
package com.telberen.client.api.civil.screen;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetVedioScreenSetting extends CivilApiRequest {
    public static class RequestData {

        /**
         * Nothing here sets this field, so every request body is {"_nouse":0}.
         */
        public int _nouse;

    }

    public RequestData data;
    
    public GetVedioScreenSetting() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The boolean comes straight from buildCivilApi for this method name and payload.
        return this.buildCivilApi("civil.screen.GetVedioScreenSetting", gson.toJson(data));
    }
    
    public static class ResponseData {

        public int screenNum;

        public int stayTime;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // Gson goes through the JSONObject's text and matches keys to field names. A key
                // missing from the reply leaves its int at 0.
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // The parse error is printed and swallowed, so data keeps its old value, which is
                // null on a new Response.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
