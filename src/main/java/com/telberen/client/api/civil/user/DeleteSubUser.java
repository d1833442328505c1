/*
 * Calls civil.user.DeleteSubUser with a username and a list of sub user names. build() sends both
 * as JSON, and parseData reads each result's subUsername and resultCode.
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

public class DeleteSubUser extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.user.DeleteSubUser", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new DeleteSubUser.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String username;
        /**
         * Plain strings, so x and y are sent as "subUsers":["x","y"], whereas AddSubUser wraps
         * each name in an object.
         */
        public List<String> subUsers = new ArrayList<>();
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
        public List<ResultsElement> results = new ArrayList<>();

        public static class ResultsElement {
            /**
             * The reply key read here is subUsername, not username as in the other result lists,
             * so a reply using username leaves this null.
             */
            public String subUsername;
            public int resultCode;
        }
    }
}
