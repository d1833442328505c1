/*
 * Packages a civil.live.QueryPublicLive call that sends a live token. The reply binds a page
 * string and a list of streams with id, cover URL and URL. build() serializes data with Gson for
 * buildCivilApi.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryPublicLive extends CivilApiRequest {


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
        /**
         * If token is null, Gson leaves it out and the body becomes {}.
         */
        public String token;
    }

    public static class ResponseData {
        public String page;

        public static class StreamsElement {
            public int streamId;
            public String coverUrl;
            public String url;
        }

        /**
         * Stays an empty list when the reply has no streams key, but an explicit JSON null there
         * sets the field to null.
         */
        public List<StreamsElement> streams = new ArrayList<StreamsElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.QueryPublicLive", new Gson().toJson(data));
    }
}
