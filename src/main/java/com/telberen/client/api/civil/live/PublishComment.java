/*
 * Packages a civil.live.PublishComment call that sends comment content for an activityId plus a
 * nested reply target, and the reply binds only _nouse. build() serializes data with Gson for
 * buildCivilApi.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PublishComment extends CivilApiRequest {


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
        public static class Reply {
            public String userId;
            public int userType;
        }

        public String content;
        public long activityId;
        /**
         * Because reply starts as an empty Reply, Gson always writes a reply object. When nothing
         * is set it is {"userType":0}, since userType is a primitive and a null userId is omitted.
         */
        public Reply reply = new Reply();
    }

    public static class ResponseData {
        public int _nouse;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.PublishComment", new Gson().toJson(data));
    }
}
