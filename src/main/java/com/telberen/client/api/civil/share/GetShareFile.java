/*
 * Gets one shared file's details from civil.share.GetShareFile by fileId. The details include
 * keys, URLs, sender, time and title. build passes the serialised request to buildCivilApi under
 * the method name. The reply is decoded into the Response that createResponse creates.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetShareFile extends CivilApiRequest {
    public static class RequestData {

        /**
         * This is sent as 0 when unset, because primitive fields are always serialised.
         */
        public long fileId;

    }

    public RequestData data;
    
    public GetShareFile() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.GetShareFile", gson.toJson(data));
    }
    
    /**
     * Any String key missing from the reply stays null. fileType and time stay 0.
     */
    public static class ResponseData {

        public String desc;

        public String fileKey;

        public int fileType;

        public String fileUrl;

        public String sender;

        public String senderNickname;

        public String thumbKey;

        public String thumbUrl;

        /**
         * This holds the reply's raw long. No unit is taken or converted here.
         */
        public long time;

        public String title;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // On malformed JSON the exception below is printed and data is not assigned.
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
