/*
 * Deletes child users by name with civil.user.DeleteChildUser. build() sends data.childUsers, a
 * plain list of username strings, as JSON, and parseData gathers a username and resultCode for
 * each result.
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

public class DeleteChildUser extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Names go out as a bare array, so adding a and b gives {"childUsers":["a","b"]}, unlike
        // the object elements AddChildUser sends.
        return buildCivilApi("civil.user.DeleteChildUser", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new DeleteChildUser.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public List<String> childUsers = new ArrayList<>();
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
         * Empty until parsing replaces it, and still empty when the reply has no results key.
         */
        public List<ResultsElement> results = new ArrayList<>();

        public static class ResultsElement {
            public String username;
            public int resultCode;
        }
    }
}
