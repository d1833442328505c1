/*
 * Sends a device id plus a content.type string to /device/scenemode/list/query and maps the
 * reply's list of strings into ResponseData.list. build() serializes data when it is called, so
 * every field must be set before it; createResponse and parseData handle the reply side.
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

public class DefenceSceneModeInfoGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.DefenceSceneModeInfoGet", new Gson().toJson(data), "1081481");
    }

    public static class RequestData {
        public final String url = "/device/scenemode/list/query";
        public String deviceId;
        public static class Content {
            public String type;
        }
        /**
         * Created eagerly, so by default content serializes as an object, written as {} while type
         * is unset.
         */
        public Content content = new Content();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        /**
         * Stays empty when the reply has no list key, since Gson keeps the initializer value for
         * absent keys.
         */
        public List<String> list = new ArrayList<String>();

    }

}
