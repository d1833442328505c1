/*
 * Packages a civil.live.QueryPublicFlowList call. A list of lives, each with token, type,
 * countType and string start and end times, goes out as Gson JSON through buildCivilApi. The reply
 * binds per-token flows, each holding a timeFlow list of time and flow pairs.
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

public class QueryPublicFlowList extends CivilApiRequest {


    public RequestData data = new RequestData();

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        public void parseData(JSONObject jbody) {
            Gson gson = new Gson();
            try {
                // Gson walks two list levels here, flows and then timeFlow, taking element types
                // from the declared generic fields. A type mismatch at any depth aborts the whole
                // parse, so data stays unset.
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
            public String countType;
            public String type;
            public String startTime;
        }

        public List<LivesElement> lives = new ArrayList<LivesElement>();
    }

    public static class ResponseData {
        public static class FlowsElement {
            public static class TimeFlowElement {
                public long flow;
                public String time;
            }

            /**
             * A flows entry without a timeFlow key keeps this empty list.
             */
            public List<TimeFlowElement> timeFlow = new ArrayList<TimeFlowElement>();
            public String token;
        }

        public List<FlowsElement> flows = new ArrayList<FlowsElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.QueryPublicFlowList", new Gson().toJson(data));
    }
}
