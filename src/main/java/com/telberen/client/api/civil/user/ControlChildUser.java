/*
 * Applies a mode to each listed child user in one civil.user.ControlChildUser call. build()
 * serializes the ChildUsersElement entries in data.childUsers with Gson, and parseData returns a
 * username and resultCode per result.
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

public class ControlChildUser extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // An empty childUsers list is still written, as {"childUsers":[]}, because the list itself
        // is not null.
        return buildCivilApi("civil.user.ControlChildUser", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new ControlChildUser.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public List<ChildUsersElement> childUsers = new ArrayList<>();

        public static class ChildUsersElement {
            public String username;
            /**
             * A primitive int, so every element sends mode even when unset, as 0; an element with
             * only username b becomes {"username":"b","mode":0}.
             */
            public int mode;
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
        public List<ResultsElement> results = new ArrayList<>();

        public static class ResultsElement {
            public String username;
            public int resultCode;
        }
    }
}
