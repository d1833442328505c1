/*
 * Requests the list of auth functions, each with a function name and a remark. The request carries
 * no real input, since build() serializes only the lone int field. Response.parseData maps the
 * reply's authFunctions array into a list of elements by field name.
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

public class GetAuthFunctions extends CivilApiRequest {

    public static class RequestData {
        /**
         * Primitives are always serialized, so the request body is {"_nouse":0} unless the caller
         * sets this field.
         */
        public int _nouse;
    }

    public static class ResponseData {
        public static class AuthFunctionsElement {
            public String function;
            public String remark;
        }

        /**
         * Stays an empty list when the reply has no authFunctions key, because Gson creates the
         * object through its no-argument constructor and keeps this initializer.
         */
        public List<AuthFunctionsElement> authFunctions = new ArrayList<>();
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // If parsing throws, the trace is printed and data remains null rather than
                // holding an empty list.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetAuthFunctions() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.GetAuthFunctions", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
