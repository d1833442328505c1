/*
 * Looks up the sub-users of the username set on data. The reply's subUsers array is bound to a
 * list of elements, each holding a username.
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

public class GetSubUser extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Gson omits this from the JSON when it is null. build() serializes at the moment it is
         * called, so changes made after build() are not sent.
         */
        public String username;
    }

    @Override
    public boolean build() {
        return this.buildCivilApi("civil.user.GetSubUser",
                new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class ResponseData {
        static public class SubUsersElement {
            public String username;
        }

        /**
         * Empty rather than null when the reply lacks subUsers.
         */
        public List<SubUsersElement> subUsers = new ArrayList<>();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject root) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(root.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
