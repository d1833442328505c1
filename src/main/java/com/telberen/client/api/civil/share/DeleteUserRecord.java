/*
 * Asks civil.share.DeleteUserRecord to delete a user record by its userRecordId. The reply has no
 * fields in use. build turns data into JSON and passes it with the method name to buildCivilApi,
 * and createResponse provides the Response that parses the reply.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteUserRecord extends CivilApiRequest {
    public static class RequestData {

        /**
         * This is a long with no check. If nothing sets it, 0 is sent and build still goes ahead.
         */
        public long userRecordId;

    }

    public RequestData data;
    
    public DeleteUserRecord() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The returned boolean is whatever buildCivilApi reports.
        return this.buildCivilApi("civil.share.DeleteUserRecord", gson.toJson(data));
    }
    
    public static class ResponseData {

        public int _nouse;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // The parse failure is printed and swallowed, and data stays null.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
