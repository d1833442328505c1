/*
 * Packages a civil.live.QueryPublicFlow call that sends a list of lives, each with a token, a type
 * and start and end times as strings. The reply binds a list of flows pairing a token with a
 * totalFlow. build() hands the Gson JSON of data to buildCivilApi.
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

public class QueryPublicFlow extends CivilApiRequest {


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
        public static class LivesElement {
            public String token;
            public String endTime;
            public String type;
            public String startTime;
        }

        /**
         * Entries added here are written in list order, and an empty list serializes as
         * "lives":[].
         */
        public List<LivesElement> lives = new ArrayList<LivesElement>();
    }

    public static class ResponseData {
        public static class FlowsElement {
            public String token;
            /**
             * totalFlow is a long, so a reply number with a fractional part makes Gson fail, which
             * prints a trace and leaves data unset.
             */
            public long totalFlow;
        }

        public List<FlowsElement> flows = new ArrayList<FlowsElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.QueryPublicFlow", new Gson().toJson(data));
    }
}
