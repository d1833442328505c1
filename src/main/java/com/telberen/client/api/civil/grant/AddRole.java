/*
 * Sends a call that creates a role and reads back the new role's id. The caller fills data, and
 * build() serializes it with Gson and passes the JSON with the method name to the inherited
 * buildCivilApi. The Response returned by createResponse() turns the JSONObject handed to
 * parseData into a ResponseData.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddRole extends CivilApiRequest {

    public static class RequestData {
        public String authFunctions;
        /**
         * A default Gson leaves null fields out, so setting only roleName to "a" yields
         * {"roleName":"a"} with no authFunctions key.
         */
        public String roleName;
    }

    public static class ResponseData {
        public long roleId;
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // Keys map to fields by exact name. On a JsonParseException the trace is printed
                // and data stays null, so code that reads roleId must check data first.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public AddRole() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.AddRole", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
