/*
 * Looks up server entries as a civil API call. build sends data as Gson JSON under
 * "civil.misc.GetServerConfig" via buildCivilApi. The Response from createResponse parses the
 * reply's servers array into ServersElement items, each holding a type, a host and a port.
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

public class GetServerConfig extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.misc.GetServerConfig", new Gson().toJson(data));
    }
    public static class RequestData {
        /**
         * A null type is omitted from the request JSON.
         */
        public String type;
    }
    public static class ResponseData {
        public static class ServersElement {
            public String type;
            public String host;
            /**
             * port is a primitive int, so an entry whose JSON has no port reads as 0 rather than
             * null.
             */
            public int port;
        }
        /**
         * Starts empty, so a reply without servers gives an empty list, not null.
         */
        public List<ServersElement> servers = new ArrayList<>();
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
