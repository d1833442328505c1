/*
 * Sends a recordId with title, type and secretKey strings to civil.share.PublicCloudRecord, and
 * reads back a pageUrl and a token. All request fields must be set before build, which serialises
 * data for buildCivilApi. The reply lands in the Response from createResponse.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PublicCloudRecord extends CivilApiRequest {
    public static class RequestData {

        /**
         * This is sent as 0 if never assigned. Null String fields are left out of the JSON.
         */
        public long recordId;

        public String secretKey;

        public String title;

        public String type;

    }

    public RequestData data;
    
    public PublicCloudRecord() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.PublicCloudRecord", gson.toJson(data));
    }
    
    public static class ResponseData {

        /**
         * Each string stays null if the reply does not include it.
         */
        public String pageUrl;

        public String token;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // Parsing uses the JSONObject's text. A malformed reply leaves data null.
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // The exception is printed and goes no further.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
