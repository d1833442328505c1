/*
 * Requests sign-in domain details as a civil API call. build sends data as Gson JSON under
 * "civil.misc.GetSignDomain" through buildCivilApi. The Response from createResponse reads the
 * domains array into DomainsElement entries, each with host, OAuth address, redirect URI, client
 * id and its own authVersion.
 */
package com.telberen.client.api.civil.misc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSignDomain extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.misc.GetSignDomain", new Gson().toJson(data));
    }
    public static class RequestData {
        /**
         * When left null this key is dropped from the JSON, so the request body becomes {}.
         */
        public String authVersion;
    }
    public static class ResponseData {
        public static class DomainsElement {
            public String host;
            public String oauthAddress;
            public String redirectUri;
            public String clientId;
            /**
             * Each domain carries its own authVersion, which can be compared with the one
             * requested.
             */
            public String authVersion;
        }
        /**
         * The initializer keeps this list non-null when the reply has no domains key.
         */
        public List<DomainsElement> domains = new ArrayList<>();
    }
    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
