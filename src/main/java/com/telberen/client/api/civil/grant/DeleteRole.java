/*
 * Sends a call that deletes one role by id, and the code reads no fields from its reply. build()
 * writes data as JSON (roleId 7 gives {"roleId":7}) and passes it with "civil.grant.DeleteRole" to
 * buildCivilApi, returning that call's result.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteRole extends CivilApiRequest {

    public static class RequestData {
        public long roleId;
    }

    public static class ResponseData {
        /**
         * Gson fills _nouse only if the reply has that key; otherwise it stays 0.
         */
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // A data object that cannot be parsed leaves data null after the trace is printed.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public DeleteRole() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.DeleteRole", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
