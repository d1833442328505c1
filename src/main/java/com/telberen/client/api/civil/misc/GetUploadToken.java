/*
 * Asks for an upload token and URL as a civil API call. build sends data as Gson JSON under
 * "civil.misc.GetUploadToken" via buildCivilApi. The Response from createResponse parses the reply
 * into ResponseData, which holds uploadToken and uploadUrl.
 */
package com.telberen.client.api.civil.misc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUploadToken extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.misc.GetUploadToken", new Gson().toJson(data));
    }
    public static class RequestData {
        /**
         * mode is a primitive, so it is always sent, as {"mode":0} when never set.
         */
        public int mode;
    }
    public static class ResponseData {
        /**
         * Both strings stay null if the reply lacks their keys.
         */
        public String uploadToken;
        public String uploadUrl;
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
