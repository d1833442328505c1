/*
 * Packages a civil.live.ClickLike call that sends an activity id, a user id and a type, and reads
 * likeTimes back from the reply. build() hands the Gson JSON of data to buildCivilApi.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ClickLike extends CivilApiRequest {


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
        public long userId;
        public int type;
    }

    public static class ResponseData {
        /**
         * Stays 0 when the reply has no likeTimes key. If parsing fails, data itself stays unset
         * instead.
         */
        public long likeTimes;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.ClickLike", new Gson().toJson(data));
    }
}
