/*
 * Sends edited fields for one child user, named by username, through the ModifyChildUser method.
 * ResponseData has only a placeholder field, so no reply content is bound.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyChildUser extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String username;
        /**
         * Gson drops any of these fields left null, so {"username":"a"} is sent when only username
         * is set.
         */
        public String nickname;
        public String phoneNumber;
        public String remark;
        public String password;
    }

    @Override
    public boolean build() {
        return this.buildCivilApi("civil.user.ModifyChildUser",
                new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class ResponseData {
        public int _nouse;
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject root) {
            Gson gson = new Gson();
            try {
                // Parsing still runs on the reply; a failure only prints the stack trace.
                data = gson.fromJson(root.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
