/*
 * Queries a device by id: the caller sets data.deviceId, build() serializes data with Gson and
 * passes it to buildSaasApi, and createResponse supplies a Response whose parseData fills curType
 * and allType.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DefenceSceneModeGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        // Serialization happens here, so data must be filled first; Gson drops null fields, so an
        // unset deviceId sends only the url.
        return buildSaasApi("transfer.device.DefenceSceneModeGet", new Gson().toJson(data), "1081481");
    }

    public static class RequestData {
        public final String url = "/device/scenemode/query";
        public String deviceId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Parse errors are only printed, which leaves data null on a fresh Response.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public String curType;
        public List<String> allType = new ArrayList<String>();
    }

}
