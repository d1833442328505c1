/*
 * Packages a civil.live.AddPublicLive call. Its request nests a source with device, stream and
 * record parts, and its reply carries a page, a token and a list of streams. build() serializes
 * data with Gson for buildCivilApi, and Response.parseData maps the reply body onto ResponseData.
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

public class AddPublicLive extends CivilApiRequest {


    public RequestData data = new RequestData();

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        /**
         * Parses by turning the JSONObject back into text and letting Gson bind it, and reply keys
         * with no matching field are ignored. On a JsonParseException the trace is printed and
         * data keeps its prior value, which is null for a new Response.
         */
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
        public static class Source {
            public static class Device {
                public String channelId;
                public String deviceId;
                public String streamId;
            }

            /**
             * Device, stream and record all start as empty objects, so Gson always writes all
             * three under source, each as {} when none of its String fields is set.
             */
            public Device device = new Device();

            public static class Stream {
                public String url;
            }

            public Stream stream = new Stream();

            public static class Record {
                public String begin;
                public String channelId;
                public String deviceId;
                public String end;
                public String type;
            }

            public Record record = new Record();
        }

        public Source source = new Source();

        public int coverUpdate;
        public boolean audioFlag;
        public String pid;
        public String owner;
        public String coverUrl;
        public boolean needHis;
        /**
         * endTime, beginTime, coverUpdate and videoLimit are primitives, so each goes out as 0
         * when unset rather than being left out.
         */
        public long endTime;
        public int videoLimit;
        public String type;
        public long beginTime;
        public String ownerType;
        public String mode;
        public String title;
    }

    public static class ResponseData {
        public String page;
        public String token;

        public static class StreamsElement {
            public int streamId;
            public String coverUrl;
            public String url;
            public String urlHttps;
        }

        /**
         * Gson builds ResponseData through its no-arg constructor, so a reply without a streams
         * key leaves this empty list in place instead of null.
         */
        public List<StreamsElement> streams = new ArrayList<StreamsElement>();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.AddPublicLive", new Gson().toJson(data));
    }
}
