/*
 * Sends the "things.control.SetMusic" call: callers fill the public data object with a device id
 * and an index, build turns it into JSON for buildSaasApi, and createResponse supplies a Response
 * whose parseData maps the reply back through Gson.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetMusic extends SaasApiRequest {

    public static class RequestData {
        public String deviceId;
        /**
         * A primitive, so an index that is never set is still sent as 0.
         */
        public int index;
    }

    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public SetMusic(){
        super();
    }

    @Override
    public boolean build() {
        // Serializes data at the moment of the call; e.g. deviceId "d1" with index 3 becomes
        // {"deviceId":"d1","index":3}.
        return buildSaasApi("things.control.SetMusic", new Gson().toJson(data), "853675");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
