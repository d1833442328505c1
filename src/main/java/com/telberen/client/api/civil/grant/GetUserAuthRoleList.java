/*
 * Requests a list of roles, each with its name, id, auth functions string and an isDefault value.
 * The caller sets count and roleId, and build() writes them as JSON for
 * "civil.grant.GetUserAuthRoleList". Response.parseData fills the roles list.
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

public class GetUserAuthRoleList extends CivilApiRequest {

    public static class RequestData {
        /**
         * Both fields are primitives and always sent; left unset, the body is
         * {"count":0,"roleId":0}.
         */
        public int count;
        public long roleId;
    }

    public static class ResponseData {
        public static class RolesElement {
            public String authFunctions;
            /**
             * Read as an int straight from the reply; the code here gives its values no meaning.
             */
            public int isDefault;
            public long roleId;
            public String roleName;
        }

        public List<RolesElement> roles = new ArrayList<>();
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // A parse failure is printed and leaves data null rather than holding an empty
                // roles list.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetUserAuthRoleList() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.GetUserAuthRoleList", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
