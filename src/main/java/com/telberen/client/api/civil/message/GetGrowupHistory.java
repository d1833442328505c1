/*
 * Requests civil.message.GetGrowupHistory for one channel and device and decodes two lists: snaps,
 * each with a thumbnail, count and date, and videos, each with a thumbnail, date and recordId.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetGrowupHistory extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Both are Strings; any left null is omitted from the JSON, so the request can go out as
         * {}.
         */
        public String channelId;
        public String deviceId;
    }

    public static class ResponseData {
        public static class SnapsElement {
            public String thumb;
            public int count;
            public String date;
        }

        public static class VideosElement {
            public String thumb;
            public String date;
            /**
             * date is kept as a String, so whatever format the server sends is passed through
             * unparsed.
             */
            public long recordId;
        }

        /**
         * Both lists start empty and stay so when the reply omits them, because Gson constructs
         * ResponseData with its no-arg constructor.
         */
        public List<SnapsElement> snaps = new ArrayList<SnapsElement>();
        public List<VideosElement> videos = new ArrayList<VideosElement>();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.message.GetGrowupHistory",
                gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
