/*
 * Requests civil.message.GetAdvertMessage with no real parameters and decodes a list of adverts
 * plus a csInfo block of logo and name strings. build() serializes data with Gson, and the
 * Response made by createResponse() maps the reply back through Gson.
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

public class GetAdvertMessage extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * The only field; as an int it is always serialized, so the request body is {"_nouse":0}
         * unless it is changed.
         */
        public int _nouse;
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

        public static class CsInfo {
            public String logo;
            public String name;
            public String checkedLogo;
            public String uncheckedLogo;
        }

        /**
         * Gson builds ResponseData through its no-arg constructor, so if the reply omits csInfo or
         * adverts these initial values remain instead of null; an explicit JSON null still
         * overwrites them.
         */
        public CsInfo csInfo = new CsInfo();
        public List<AdvertsElement> adverts = new ArrayList<AdvertsElement>();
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
        return buildCivilApi("civil.message.GetAdvertMessage", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
