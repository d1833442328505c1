/*
 * Sends civil.storage.GetRecordPlan for a channel and device, and binds a two-level reply: a list
 * of channels, each holding a list of rules. Gson walks both levels in one fromJson call inside
 * Response.parseData.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetRecordPlan extends CivilApiRequest {

    public static class RequestData{
        public String channelId;
        /**
         * Null strings are omitted, so with nothing set the request body is {}.
         */
        public String deviceId;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        public static class ChannelsElement{
            public String channelId;
            /**
             * beginTime and endTime are Strings here, not longs as in the other storage calls, so
             * the reply must give them as text.
             */
            public static class RulesElement{
                public boolean enable;
                public String beginTime;
                public String endTime;
                public String period;
            }
            /**
             * Each ChannelsElement starts with an empty rules list, which is kept if that
             * channel's object has no rules key.
             */
            public List<RulesElement> rules = new ArrayList<>();
        }
        /**
         * Remains empty when the reply omits channels, because the no-arg constructor runs before
         * Gson binds the fields.
         */
        public List<ChannelsElement> channels = new ArrayList<>();
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
                // A mismatch at any depth throws JsonParseException. That is caught here and
                // leaves data null on a new Response.
                data = gson.fromJson(x.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.storage.GetRecordPlan", new Gson().toJson(data));
    }
}
