/*
 * Sends a call that deletes several authorizations at once by their ids. build() writes data as
 * JSON and passes it with "civil.grant.DeleteUserAuthorization" to buildCivilApi. parseData turns
 * the reply into a ResponseData holding only _nouse.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteUserAuthorization extends CivilApiRequest {

    public static class RequestData {
        /**
         * Adding ids 4 and 8 yields {"authIds":[4,8]}; left empty, the request still sends
         * {"authIds":[]}.
         */
        public List<Long> authIds = new ArrayList<>();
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
                // JsonParseException is caught here and printed, and data is left null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public DeleteUserAuthorization() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        // Returns buildCivilApi's result unchanged, so a false from it reaches the caller as is.
        return buildCivilApi("civil.grant.DeleteUserAuthorization", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
