/*
 * Sends a share to civil.share.SendShareFile: a desc, fileKey, filePath, title and a list of
 * receivers. The reply has no fields in use. The caller fills data, then build serialises it for
 * buildCivilApi. createResponse provides the Response that parses the reply.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendShareFile extends CivilApiRequest {
    public static class RequestData {

        /**
         * Any of these strings left null is left out of the JSON.
         */
        public String desc;

        public String fileKey;

        public String filePath;

        public String title;

        /**
         * This starts as an empty list, so with no receivers added the body still carries
         * "receivers":[]. Items added before build are sent in the order they were added.
         */
        public List<String> receivers = new ArrayList<String>();

    }

    public RequestData data;
    
    public SendShareFile() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The list is serialised as it is when build runs, so later additions are not included.
        return this.buildCivilApi("civil.share.SendShareFile", gson.toJson(data));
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
                // A JsonParseException is printed and swallowed, and data stays null.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
