/*
 * Creates child users in one civil.user.AddChildUser call. The caller adds ChildUsersElement
 * entries to data.childUsers, and build() serializes the whole list with Gson. parseData then
 * returns per-user outcomes as ResultsElement pairs of username and resultCode.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddChildUser extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // With one element holding username a and pwd p, the body is
        // {"childUsers":[{"username":"a","pwd":"p"}]}; unset strings in an element are dropped.
        return buildCivilApi("civil.user.AddChildUser", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new AddChildUser.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public List<ChildUsersElement> childUsers = new ArrayList<>();

        public static class ChildUsersElement {
            public String username;
            public String pwd;
            public String nickname;
            public String phoneNumber;
            public String remark;
        }
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Filled in reply order from the results array; an absent key leaves it empty.
         */
        public List<ResultsElement> results = new ArrayList<>();

        public static class ResultsElement {
            public String username;
            public int resultCode;
        }
    }
}
