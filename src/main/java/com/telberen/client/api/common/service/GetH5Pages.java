/*
 * Builds the request for the SaaS method common.service.GetH5Pages and parses its reply into a
 * list of type/url pairs. build serializes the request payload with Gson and passes it to
 * buildSaasApi along with the method name and a fixed string argument. Response.parseData maps the
 * reply JSON onto ResponseData with Gson. The payload's only field is an int that no shown code
 * sets.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取H5页面
 */
public class GetH5Pages extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        /**
         * This stays 0, so Gson writes the payload as {"_nouse":0}.
         */
        public int _nouse;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Gson fills pages from the reply's pages array, and a missing key leaves the
                // empty list from the constructor. On JsonParseException the trace is only
                // printed, and data keeps its previous value, which is null on a new Response.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        public List<PagesElement> pages;

        public ResponseData() {
            // Because the list starts empty, callers can iterate pages without a null check when
            // the reply omits the key.
            this.pages = new ArrayList<PagesElement>();
        }

        public static class PagesElement {
            public String type;
            public String url;
        }
    }

    @Override
    public boolean build() {
        // Returns whatever buildSaasApi reports. The payload is serialized at this call, so data
        // must be filled before build.
        return buildSaasApi("common.service.GetH5Pages", new Gson().toJson(data), "1210878");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
