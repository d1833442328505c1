/*
 * Queries civil.message.GetBoxVersionInfo for one device model and read flag, and decodes a
 * keyVersion, a minimalVersion and a list of available versions with timestamp, size, download URL
 * and memo.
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

public class GetBoxVersionInfo extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceModel;
        /**
         * A primitive, so it is always sent and is 0 unless set.
         */
        public int readFlag;
    }

    public static class ResponseData {
        public static class VersionsElement {
            public String version;
            public long timestamp;
            public String baseVersion;
            /**
             * Declared as int, so a size above 2147483647 in the reply makes Gson fail and
             * parseData leaves data null.
             */
            public int size;
            public String downloadUrl;
            public String memo;
            public String deviceModel;
        }

        public String keyVersion;

        public List<VersionsElement> versions = new ArrayList<VersionsElement>();
        public String minimalVersion;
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
        // The JSON text of data and the method name go to buildCivilApi, whose boolean is returned
        // as is.
        return buildCivilApi("civil.message.GetBoxVersionInfo", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
