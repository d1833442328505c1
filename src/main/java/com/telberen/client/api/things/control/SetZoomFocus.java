/*
 * Sends "things.control.SetZoomFocus" with channel, device, type and a zoomFocus number taken from
 * the public data object, and reads a single zoomFocus value back from the reply. build serializes
 * data through Gson, and createResponse returns a Response whose parseData fills its own data.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetZoomFocus extends SaasApiRequest {

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String type;
        public double zoomFocus;
    }
    public RequestData data = new RequestData();

    public static class ResponseData {
        /**
         * Gson leaves this at 0.0 when the reply has no zoomFocus key, so 0.0 alone does not show
         * that the server sent zero.
         */
        public double zoomFocus;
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

    public SetZoomFocus(){
        super();
    }

    @Override
    public boolean build() {
        return buildSaasApi("things.control.SetZoomFocus", new Gson().toJson(data), "858772");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
