/*
 * Sends a filePath to civil.share.SaveUserRecord and gets back the new record's userRecordId.
 * build serialises data and hands it to buildCivilApi with the method name. The Response from
 * createResponse parses the id out of the reply.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SaveUserRecord extends CivilApiRequest {
    public static class RequestData {

        /**
         * If this is null, the key is left out of the body and the request is {}.
         */
        public String filePath;

    }

    public RequestData data;
    
    public SaveUserRecord() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.SaveUserRecord", gson.toJson(data));
    }
    
    public static class ResponseData {

        /**
         * This is 0 if the reply has no userRecordId, so 0 cannot be told apart from a missing id.
         */
        public long userRecordId;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // When parsing fails, data stays null, so the id is not available at all.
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
