/*
 * Calls "user.account.DeveloperAppUserCancellation" with no caller-supplied fields and decodes two
 * booleans. The request carries only _nouse, so a new instance can be built at once.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeveloperAppUserCancellation extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Serialization happens here and yields {"_nouse":0} unless _nouse was changed.
        return buildSaasApi("user.account.DeveloperAppUserCancellation", new Gson().toJson(data),
                "949592");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Mapping failures are printed and not rethrown, and data then stays null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * A key absent from the reply decodes as false.
         */
        public boolean bHaveBindDev;
        public boolean bHaveShareDev;
    }
}
