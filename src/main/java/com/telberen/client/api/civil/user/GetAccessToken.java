/*
 * Obtains an access token for a username from civil.user.GetAccessToken. build() serializes
 * username and needUpdate, and parseData reads accessToken and expires into ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetAccessToken extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.user.GetAccessToken", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetAccessToken.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String username;
        /**
         * An int rather than a boolean, so it is always sent, as 0 when the caller leaves it
         * unset.
         */
        public int needUpdate;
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
        public String accessToken;
        /**
         * A long holding whatever number the reply gives; it is 0 when the key is missing.
         */
        public long expires;
    }
}
