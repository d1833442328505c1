/*
 * Packages a civil.live.QueryLike call that sends an activityId and binds clickedFlag and
 * likeTimes from the reply. build() serializes data with Gson for buildCivilApi.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryLike extends CivilApiRequest {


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
        public long activityId;
    }

    public static class ResponseData {
        /**
         * When the reply omits these keys they keep their Java defaults, false and 0, which cannot
         * be told apart from values the reply actually sent.
         */
        public boolean clickedFlag;
        public long likeTimes;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.QueryLike", new Gson().toJson(data));
    }
}
