/*
 * Requests a list of pages as a civil API call. build turns data into JSON with Gson and passes it
 * to buildCivilApi under "civil.misc.GetPublicPages". The Response from createResponse reads the
 * reply into ResponseData in parseData.
 */
package com.telberen.client.api.civil.misc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetPublicPages extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.misc.GetPublicPages", new Gson().toJson(data));
    }
    public static class RequestData {
        public String type;
    }
    public static class ResponseData {
        public static class PagesElement {
            public String name;
            public String logoUrl;
            public String url;
            /**
             * Gson maps JSON keys to field names exactly as they are written, so renaming any of
             * these four fields stops that key from being read.
             */
            public String type;
        }
        /**
         * Gson builds ResponseData through its no-arg constructor, so a body with no pages key
         * still yields an empty list rather than null.
         */
        public List<PagesElement> pages = new ArrayList<>();
    }
    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
