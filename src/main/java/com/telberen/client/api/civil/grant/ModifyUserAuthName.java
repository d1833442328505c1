/*
 * Sends a call that renames one authorization, given its id. build() writes data as JSON for
 * "civil.grant.ModifyUserAuthName" through buildCivilApi. The Response from createResponse() maps
 * a reply holding only _nouse.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyUserAuthName extends CivilApiRequest {

    public static class RequestData {
        /**
         * Always serialized, so an unset id goes out as 0.
         */
        public long authId;
        /**
         * Left out of the JSON when null under a default Gson; authId 5 with authName "Home" gives
         * {"authId":5,"authName":"Home"}.
         */
        public String authName;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // A parse failure is printed and leaves data null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public ModifyUserAuthName() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.ModifyUserAuthName", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
