/*
 * Wraps the civil.live.QueryPublicPV call: callers fill data.lives, build() turns data into JSON
 * with Gson and passes it with the method name to buildCivilApi, and createResponse() supplies the
 * Response whose parseData maps the reply onto ResponseData.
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

public class QueryPublicPV extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public static class LivesElement {
            public String type;
            public String token;
            public String countType;
            public String startTime;
            public String endTime;
        }

        /**
         * Each element is serialized with Gson's default settings, so String fields left null are
         * omitted from the request rather than sent as null.
         */
        public List<LivesElement> lives = new ArrayList<LivesElement>();
    }

    public static class ResponseData {
        public static class PVsStructElement {
            public static class PVStructElement {
                public String time;
                public long counts;
            }

            public String token;
            public List<PVStructElement> PV = new ArrayList<PVStructElement>();
        }

        /**
         * Gson matches keys by exact field name, so PVs and PV must keep their capitalization to
         * bind the reply.
         */
        public List<PVsStructElement> PVs = new ArrayList<PVsStructElement>();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.live.QueryPublicPV", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
