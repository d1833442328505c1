/*
 * Sends a userRecordId and a title to civil.share.PublicUserRecord, and reads back a pageUrl and a
 * token like PublicCloudRecord's reply. The caller fills data, then build serialises it for
 * buildCivilApi. The Response from createResponse parses the answer.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PublicUserRecord extends CivilApiRequest {
    public static class RequestData {

        /**
         * A null title is left out of the payload entirely, while userRecordId is always sent, as
         * 0 when unset.
         */
        public String title;

        public long userRecordId;

    }

    public RequestData data;
    
    public PublicUserRecord() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.PublicUserRecord", gson.toJson(data));
    }
    
    public static class ResponseData {

        /**
         * Both pageUrl and token stay null when the reply leaves them out.
         */
        public String pageUrl;

        public String token;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // Gson reads the JSONObject's text and maps keys to fields by name.
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // The failure is only printed, so callers must expect data to be null.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
