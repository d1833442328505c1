/*
 * Calls civil.user.AddSubUser with a username and a list of sub users. build() sends data.username
 * and the SubUsersElement entries in data.subUsers as JSON, and parseData collects a username and
 * resultCode for each result.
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

public class AddSubUser extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Each SubUsersElement is written as an object, so two entries become
        // "subUsers":[{"username":"x"},{"username":"y"}] rather than a bare string array.
        return buildCivilApi("civil.user.AddSubUser", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new AddSubUser.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String username;
        public List<SubUsersElement> subUsers = new ArrayList<>();

        public static class SubUsersElement {
            public String username;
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
         * Starts empty and is replaced by the parsed array when the reply contains results.
         */
        public List<ResultsElement> results = new ArrayList<>();

        public static class ResultsElement {
            public String username;
            public int resultCode;
        }
    }
}
