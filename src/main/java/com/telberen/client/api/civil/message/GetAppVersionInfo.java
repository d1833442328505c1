/*
 * Calls civil.message.GetAppVersionInfo with no real parameters and decodes separate android and
 * ios blocks, each with base and latest version strings, a download URL and update notes.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetAppVersionInfo extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * Ios and Android have identical fields but are separate classes, so a change to one
         * block's JSON shape needs the matching class edited on its own.
         */
        public static class Ios {
            public String baseVersion;
            public String lastVersion;
            public String apkUrl;
            public String updateInfo;
        }

        public static class Android {
            public String baseVersion;
            public String lastVersion;
            public String apkUrl;
            public String updateInfo;
        }

        /**
         * Pre-created so a reply missing either platform key still leaves a non-null object whose
         * strings are null.
         */
        public Android android = new Android();
        public Ios ios = new Ios();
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
        return buildCivilApi("civil.message.GetAppVersionInfo", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
