/*
 * Packages a civil.live.GetActivityList call that sends a type and a need string. The reply binds
 * to a list of activities, each with an id, name, cover URL and play count. build() serializes
 * data with Gson for buildCivilApi.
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

public class GetActivityList extends CivilApiRequest {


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
         * type is always sent, as 0 when unset, while need is left out of the JSON when it is
         * null.
         */
        public int type;
        public String need;
    }

    public static class ResponseData {
        public static class ActivitiesElement {
            public long activityId;
            public String coverUrl;
            public String name;
            public int playTimes;
        }

        /**
         * A reply without an activities key leaves this initialized empty list in place.
         */
        public List<ActivitiesElement> activities = new ArrayList<ActivitiesElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.GetActivityList", new Gson().toJson(data));
    }
}
