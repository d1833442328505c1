/*
 * Changes a stored P2P device as a civil API call. build serializes the six request strings with
 * Gson and sends them under "civil.p2p.ModifyP2PDevice" through buildCivilApi. The Response from
 * createResponse parses a reply that carries only _nouse.
 */
package com.telberen.client.api.civil.p2p;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyP2PDevice extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.p2p.ModifyP2PDevice", new Gson().toJson(data));
    }
    public static class RequestData {
        /**
         * These fields match BindP2PDevice. Gson drops any that are null, so only the fields that
         * were set are sent.
         */
        public String deviceCode;
        public String username;
        public String password;
        public String deviceName;
        public String preferStreamReal;
        public String preferStreamPlayback;
    }
    public static class ResponseData {
        /**
         * This reads as 0 when the reply lacks the key.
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
