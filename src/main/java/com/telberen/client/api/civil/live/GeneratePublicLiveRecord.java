/*
 * Packages a civil.live.GeneratePublicLiveRecord call. The token, the isCover and isSave flags and
 * a beginTime-to-endTime span go out as Gson JSON through buildCivilApi, and the reply is bound to
 * storageUrl and coverUrl.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GeneratePublicLiveRecord extends CivilApiRequest {


    public RequestData data = new RequestData();

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        public void parseData(JSONObject jbody) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jbody.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String token;
        /**
         * Both flags are primitives, so they are always sent and default to false.
         */
        public boolean isCover;
        public boolean isSave;
        /**
         * beginTime and endTime go out as JSON numbers, and both are 0 when left unset.
         */
        public long beginTime;
        public long endTime;
    }

    public static class ResponseData {
        public String storageUrl;
        public String coverUrl;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.GeneratePublicLiveRecord", new Gson().toJson(data));
    }
}
