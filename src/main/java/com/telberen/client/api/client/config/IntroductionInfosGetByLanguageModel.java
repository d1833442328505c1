/*
 * Asks for introduction texts and named images for one device model and language. The reply is
 * mapped into two flat lists plus an updateTime string. build turns data into JSON for
 * buildSaasApi, and the Response from createResponse parses the reply object into ResponseData.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IntroductionInfosGetByLanguageModel extends SaasApiRequest {

    public static class RequestData {

        public String deviceModelName;

        public String language;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("client.config.IntroductionInfosGetByLanguageModel", json, "938185");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        public String updateTime;
        public List<IntroductionsElement> introductions;
        public List<ImagesElement> images;

        public static class IntroductionsElement {

            public String introductionContent;

            public String introductionName;
        }

        public static class ImagesElement {

            public String imageName;

            public String imageURI;
        }

        /**
         * Gson runs this constructor before reading, so a reply missing introductions or images
         * leaves that list empty rather than null.
         */
        public ResponseData() {
            introductions = new ArrayList<IntroductionsElement>();
            images = new ArrayList<ImagesElement>();
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsobj) {

            Gson gson = new Gson();
            try {
                // The reply is turned back into a string so Gson can bind it; a JsonParseException
                // is printed and swallowed, leaving data unset.
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
