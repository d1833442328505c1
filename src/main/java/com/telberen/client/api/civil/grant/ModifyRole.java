/*
 * Sends a call that updates a role's name and auth functions, given its role id. build()
 * serializes data with Gson under "civil.grant.ModifyRole". Response.parseData reads a reply that
 * carries only _nouse.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyRole extends CivilApiRequest {

    public static class RequestData {
        /**
         * A default Gson leaves null strings out, so setting only roleId 3 and roleName "x" gives
         * {"roleId":3,"roleName":"x"}.
         */
        public String authFunctions;
        public long roleId;
        public String roleName;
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
                // A failure here is printed, not thrown, and data stays null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public ModifyRole() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        // Returns whatever buildCivilApi reports for this method name and body.
        return buildCivilApi("civil.grant.ModifyRole", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
