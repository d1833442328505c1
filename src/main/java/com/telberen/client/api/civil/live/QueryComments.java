/*
 * Packages a civil.live.QueryComments call that sends count, commentId and activityId. The reply
 * binds a list of comments, each with author details, content, time and a nested reply target
 * holding nickname, userId and userType. build() passes the Gson JSON of data to buildCivilApi.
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

public class QueryComments extends CivilApiRequest {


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
         * All three fields are primitives, so each is sent, and an unset count or commentId goes
         * out as 0.
         */
        public int count;
        public long commentId;
        public long activityId;
    }

    public static class ResponseData {
        public static class CommentsElement {
            public String nickname;
            public String userIconUrl;
            public long commentId;
            public String content;
            public String userId;
            public int userType;
            public long commentTime;

            public static class Reply {
                public String nickname;
                public String userId;
                public int userType;
            }

            /**
             * Gson creates each CommentsElement through its no-arg constructor, so reply starts as
             * an empty Reply and stays that way for a comment whose JSON has no reply key.
             */
            public Reply reply = new Reply();
        }

        public List<CommentsElement> comments = new ArrayList<CommentsElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.QueryComments", new Gson().toJson(data));
    }
}
