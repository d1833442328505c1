/*
 * Builds the civil.live.UpdatePlayTimes request from an activity id and token, and decodes the
 * reply into a top-level playTimes plus a per-token lives list.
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

public class UpdatePlayTimes extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * A long primitive, so it is always written into the JSON; left unset it goes out as 0.
         */
        public long activityId;
        public String token;
    }

    public static class ResponseData {
        public int playTimes;

        public static class LivesElement {
            public String token;
            public int playTimes;
        }

        public List<LivesElement> lives = new ArrayList<LivesElement>();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                // If the reply cannot be parsed the exception is only printed and data stays null,
                // so code reading data.playTimes has to check data first.
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.live.UpdatePlayTimes", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
