/*
 * Gets a list of user records from civil.share.GetUserRecordList. The request sends a count and a
 * userRecordId. Each object in the reply's userRecords array becomes a UserRecordsElement with
 * URLs, title, time, username and id. build serialises data for buildCivilApi. The Response from
 * createResponse holds the parsed result.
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

public class GetUserRecordList extends CivilApiRequest {
    public static class RequestData {

        /**
         * Both fields are always sent. If left unset, the body is {"count":0,"userRecordId":0}.
         */
        public int count;

        public long userRecordId;

    }

    public RequestData data;
    
    public GetUserRecordList() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.GetUserRecordList", gson.toJson(data));
    }
    
    public static class ResponseData {

        /**
         * Fields are matched to the reply by name. A missing String stays null, and a missing time
         * or userRecordId stays 0.
         */
        public static class UserRecordsElement {

            public String coverUrl;

            public String pageUrl;

            public long time;

            public String title;

            public String url;

            /**
             * This is the same long type as DeleteUserRecord and PublicUserRecord take in their
             * requests.
             */
            public long userRecordId;

            public String username;

        }

        /**
         * Thanks to Gson's no-arg construction of ResponseData, this is never null after a
         * successful parse of a reply that has no userRecords key.
         */
        public List<UserRecordsElement> userRecords = new ArrayList<UserRecordsElement>();

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // On failure, data is left null and nothing is thrown to the caller.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
