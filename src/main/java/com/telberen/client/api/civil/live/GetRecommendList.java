/*
 * Packages a civil.live.GetRecommendList call that sends a need string. The reply binds to a list
 * of activities carrying id, activityType, type, name and cover URL. build() hands the Gson JSON
 * of data to buildCivilApi.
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

public class GetRecommendList extends CivilApiRequest {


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
         * With need left null, the request body serializes as {}.
         */
        public String need;
    }

    public static class ResponseData {
        public static class ActivitiesElement {
            /**
             * activityId is a String here, unlike the long used by GetActivityList and
             * GetActivityById, so a numeric id in the reply is bound as text.
             */
            public String activityId;
            public int activityType;
            public String coverUrl;
            public int type;
            public String name;
        }

        public List<ActivitiesElement> activities = new ArrayList<ActivitiesElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.GetRecommendList", new Gson().toJson(data));
    }
}
