/*
 * Fetches the client configuration through one civil API call. build turns the public data object
 * into JSON with Gson and passes it to buildCivilApi with the method name
 * "civil.misc.GetClientConfig", returning that call's result. createResponse supplies the matching
 * Response, whose parseData maps the returned JSON onto ResponseData.
 */
package com.telberen.client.api.civil.misc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetClientConfig extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.misc.GetClientConfig", new Gson().toJson(data));
    }
    public static class RequestData {
        /**
         * Gson leaves a null type out of the JSON it sends, so an unset type produces an empty
         * object, {}.
         */
        public String type;
    }
    public static class ResponseData {
        public String url;
        public long ts;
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
