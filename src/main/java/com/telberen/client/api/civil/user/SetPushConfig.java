/*
 * Writes the push configuration. Seven request fields are serialized together: the five settings
 * that GetPushConfig returns, plus appId and clientPushId. The reply binds only to a placeholder
 * field.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetPushConfig extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Always sent, unlike the string fields: left unset, it goes out as 0.
         */
        public int status;
        public String pushType;
        public String sound;
        public String language;
        public String timeFormat;
        public String appId;
        /**
         * Null string fields such as this one are omitted, so the request carries only the keys
         * that were set.
         */
        public String clientPushId;
    }

    @Override
    public boolean build() {
        return this.buildCivilApi("civil.user.SetPushConfig",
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
                data = gson.fromJson(root.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
