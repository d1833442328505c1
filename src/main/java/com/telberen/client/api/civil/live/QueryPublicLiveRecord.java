/*
 * Packages a civil.live.QueryPublicLiveRecord call that sends a token with a beginTime and endTime
 * span. The reply binds a list of records, each with its own span, storage and cover URLs and an
 * isSave flag. build() passes the Gson JSON of data to buildCivilApi.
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

public class QueryPublicLiveRecord extends CivilApiRequest {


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
         * endTime and beginTime are longs and are always sent, as 0 when unset.
         */
        public long endTime;
        public String token;
        public long beginTime;
    }

    public static class ResponseData {
        public static class RecordsElement {
            public boolean isSave;
            public long endTime;
            public String coverUrl;
            public long beginTime;
            public String storageUrl;
        }

        /**
         * Empty when the reply lacks a records key, and each entry's isSave defaults to false when
         * its key is missing.
         */
        public List<RecordsElement> records = new ArrayList<RecordsElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.QueryPublicLiveRecord", new Gson().toJson(data));
    }
}
