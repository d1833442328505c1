/*
 * Fetches push messages through civil.message.GetPushMessageCenter with only _nouse in the
 * request; each returned message has an id, title, url, content, image URL, integer type and time.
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

public class GetPushMessageCenter extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * As an int it is always written, giving the request body {"_nouse":0}.
         */
        public int _nouse;
    }

    public static class ResponseData {
        public static class MessagesElement {
            public long msgId;
            public String title;
            public String url;
            public String content;
            public String imgUrl;
            public int msgType;
            public long time;
        }

        /**
         * Kept as an empty list when the reply omits messages, because Gson builds ResponseData
         * through its no-arg constructor.
         */
        public List<MessagesElement> messages = new ArrayList<MessagesElement>();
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
        // The boolean returned by buildCivilApi is passed back unchanged.
        return buildCivilApi("civil.message.GetPushMessageCenter",
                gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
