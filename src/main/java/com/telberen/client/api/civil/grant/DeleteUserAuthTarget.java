/*
 * Sends a call that removes friends and groups, given as numeric ids, from one authorization.
 * build() serializes data with Gson for "civil.grant.DeleteUserAuthTarget", and the Response keeps
 * only a ResponseData holding _nouse.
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

public class DeleteUserAuthTarget extends CivilApiRequest {

    public static class RequestData {
        public long authId;
        /**
         * Both lists start empty, so filling only friends with 3 and 5 and setting authId to 9
         * gives {"authId":9,"friends":[3,5],"groups":[]}.
         */
        public List<Long> friends = new ArrayList<>();
        public List<Long> groups = new ArrayList<>();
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
                // A failed parse is printed, not thrown, and data is left null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public DeleteUserAuthTarget() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.DeleteUserAuthTarget", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
