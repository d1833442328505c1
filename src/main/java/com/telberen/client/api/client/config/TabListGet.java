/*
 * Sends a list of default icon names and receives a tab list. Each tab entry carries default and
 * current icon names plus selected and unselected picture strings. Callers add TabNameListElement
 * objects to data.tabNameList before build, which serializes the whole list into the request JSON.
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

public class TabListGet extends SaasApiRequest {

    public static class RequestData {
        public List<TabNameListElement> tabNameList;

        public static class TabNameListElement {

            public String iconNameDefault;
        }

        /**
         * Starting with an empty list lets callers add elements directly; if none are added, the
         * request carries an empty array, for example {"tabNameList":[]}.
         */
        public RequestData() {
            tabNameList = new ArrayList<TabNameListElement>();
        }
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("client.config.TabListGet", json, "1040579");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public List<TabListElement> tabList;

        public static class TabListElement {

            public String iconNameDefault;

            public String iconName;

            public String iconPicSelected;

            public String iconPic;
        }

        public ResponseData() {
            // Keeps tabList non-null when the reply omits the key, so a loop over it simply runs
            // zero times.
            tabList = new ArrayList<TabListElement>();
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsobj) {

            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
