/*
 * Fetches URLs by type from civil.url.GetUrlList. build() sends data.type as JSON, and parseData
 * maps the reply's list array into ListElement pairs of type and url.
 */
package com.telberen.client.api.civil.url;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetUrlList extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // type is a primitive int, so it is always sent, as 0 when the caller never sets it.
        return buildCivilApi("civil.url.GetUrlList", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetUrlList.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public int type;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Initialised empty so an absent list key still yields a usable list; each element keeps
         * the type and url read from the reply.
         */
        public List<ListElement> list = new ArrayList<>();

        public static class ListElement {
            public int type;
            public String url;
        }
    }
}
