/*
 * Fetches stored P2P device records as a civil API call. build sends data as Gson JSON under
 * "civil.p2p.GetP2PDeviceList" through buildCivilApi. The Response from createResponse parses the
 * reply into DevicesElement entries holding the device's code, name, credentials, stream
 * preferences and local address and ports.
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

public class GetP2PDeviceList extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.p2p.GetP2PDeviceList", new Gson().toJson(data));
    }
    public static class RequestData {
        public long id;
        /**
         * Both id and count are primitives, so they are always sent, and an untouched request
         * serializes to {"id":0,"count":0}.
         */
        public int count;
    }
    public static class ResponseData {
        public static class DevicesElement {
            /**
             * Each returned record carries a long id of the same type as the request's id.
             */
            public long id;
            /**
             * The device code, name, username, password and stream preference fields match the
             * ones that BindP2PDevice and ModifyP2PDevice send.
             */
            public String deviceCode;
            public String deviceName;
            public String username;
            public String password;
            public String preferStreamReal;
            public String preferStreamPlayback;
            public String localIP;
            public int localPort;
            public int httpPort;
            /**
             * The three port fields are primitive ints, so any port missing from a record reads as
             * 0.
             */
            public int rtspPort;
        }
        /**
         * The initializer keeps this list empty rather than null when the reply has no devices
         * key.
         */
        public List<DevicesElement> devices = new ArrayList<>();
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
