/*
 * Deletes P2P devices listed by string as a civil API call. build sends data as Gson JSON under
 * "civil.p2p.DelP2PDevices" via buildCivilApi. The Response from createResponse parses a reply
 * that carries only _nouse.
 */
package com.telberen.client.api.civil.p2p;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DelP2PDevices extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.p2p.DelP2PDevices", new Gson().toJson(data));
    }
    public static class RequestData {
        /**
         * Starts as an empty list, so a request built without adding entries sends {"devices":[]},
         * while adding "a" and "b" sends {"devices":["a","b"]}.
         */
        public List<String> devices = new ArrayList<>();
    }
    public static class ResponseData {
        /**
         * This defaults to 0 when the reply omits it.
         */
        public int _nouse;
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
