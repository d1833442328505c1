/*
 * Packages a civil.live.GetActivityById call that sends one activityId and binds a detailed reply.
 * The reply holds activity fields, a list of name/content description entries and a list of lives,
 * each with its own streams. build() passes the Gson JSON of data to buildCivilApi, and
 * Response.parseData fills ResponseData from the reply body.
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

public class GetActivityById extends CivilApiRequest {


    public RequestData data = new RequestData();

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        public void parseData(JSONObject jbody) {
            Gson gson = new Gson();
            try {
                // Gson reads the element types from the declared generic List fields. As a result,
                // description, lives and the streams inside each lives entry all come back as
                // typed objects.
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
        public long beginTime;
        public String coverUrl;
        public String shareUrl;
        public String url;
        public long likeTimes;
        public String address;
        public String rules;
        public String joinLimits;
        public boolean commentFlag;
        public long endTime;
        /**
         * status, type and commentNumber are ints. A reply value outside int range or with a
         * fractional part makes Gson throw, and the catch above then prints a trace and leaves
         * data unset.
         */
        public int status;
        public long playTimes;
        public String tag;
        public long joinNum;
        public String summary;
        public int type;
        public int commentNumber;
        public long activityId;
        public String name;

        public static class DescriptionElement {
            public String content;
            public String name;
        }

        public List<DescriptionElement> description = new ArrayList<DescriptionElement>();

        public static class LivesElement {
            /**
             * This playTimes is an int while the activity-level playTimes is a long, so the two
             * are bound with different ranges.
             */
            public int playTimes;
            public long recBeginTime;
            public int recLength;
            public long recEndTime;
            public String title;
            public String token;

            public static class StreamsElement {
                public int streamId;
                public String coverUrl;
                public String url;
            }

            public List<StreamsElement> streams = new ArrayList<StreamsElement>();
        }

        public List<LivesElement> lives = new ArrayList<LivesElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.GetActivityById", new Gson().toJson(data));
    }
}
