/*
 * Packages a civil.live.ModifyPublicLive call that sends a live token, an audioFlag and a
 * beginTime/endTime pair. The reply binds a page string and a list of streams with id, cover URL
 * and URL. build() serializes data with Gson and passes it to buildCivilApi.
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

public class ModifyPublicLive extends CivilApiRequest {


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
         * audioFlag, endTime and beginTime are primitives, so every request includes them, as
         * false and 0 when unset.
         */
        public boolean audioFlag;
        public long endTime;
        public long beginTime;
    }

    public static class ResponseData {
        public String page;

        public static class StreamsElement {
            public int streamId;
            public String coverUrl;
            public String url;
        }

        /**
         * Kept as an empty list when the reply has no streams key.
         */
        public List<StreamsElement> streams = new ArrayList<StreamsElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.ModifyPublicLive", new Gson().toJson(data));
    }
}
