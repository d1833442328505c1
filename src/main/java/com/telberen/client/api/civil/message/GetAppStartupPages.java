/*
 * Asks civil.message.GetAppStartupPages for one app type and decodes a version string, a list of
 * startup page URLs and a list of adverts with ids, titles, picture and link URLs, a time and a
 * countdown.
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

public class GetAppStartupPages extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * The single request field; if left null Gson omits it and the request body is {}.
         */
        public String appType;
    }

    public static class ResponseData {
        public static class AdvertsElement {
            public long advertId;
            public long logoId;
            public String title;
            public String advertPicUrl;
            public String advertUrl;
            public String logoPicUrl;
            public String logoUrl;
            public long time;
            public int countDown;
        }

        public String version;
        /**
         * Both lists start empty and keep that value when the reply lacks their keys, since Gson
         * builds ResponseData through its no-arg constructor.
         */
        public List<String> startupPagesUrls = new ArrayList<String>();

        public List<AdvertsElement> adverts = new ArrayList<AdvertsElement>();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                // A reply that does not fit these types is only printed; data stays null.
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.message.GetAppStartupPages",
                gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
