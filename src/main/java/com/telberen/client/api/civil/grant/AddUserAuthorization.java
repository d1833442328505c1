/*
 * Sends a call that creates a named authorization tied to a role id and reads back the new
 * authorization id. build() serializes data with Gson under "civil.grant.AddUserAuthorization",
 * and Response.parseData maps the JSONObject it is given onto ResponseData.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddUserAuthorization extends CivilApiRequest {

    public static class RequestData {
        public String authName;
        /**
         * A primitive long is always written, so an unset roleId goes out as 0 instead of being
         * left out the way a null authName is.
         */
        public long roleId;
    }

    public static class ResponseData {
        public long authId;
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // If parsing fails, the exception is only printed and data remains null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public AddUserAuthorization() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The string is built from the field values at this moment, so later edits to data need
        // another build() call.
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.AddUserAuthorization", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
