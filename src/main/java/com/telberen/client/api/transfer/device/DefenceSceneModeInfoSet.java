/*
 * Sends a device id, a type and a list of strings to /device/scenemode/list/config and reads
 * nothing useful back. The fixed third argument to buildSaasApi matches the one
 * DefenceSceneModeInfoGet passes.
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

public class DefenceSceneModeInfoSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.DefenceSceneModeInfoSet",
            new Gson().toJson(data), "1081481");
    }

    public static class RequestData {
        public final String url = "/device/scenemode/list/config";
        public String deviceId;

        public static class Content {
            public String type;
            /**
             * An empty list is still sent, as "list":[], because Gson writes empty collections;
             * only a null list is dropped.
             */
            public List<String> list = new ArrayList<String>();
        }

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
         * Stays 0 unless the reply carries a key with this exact name, so a successful parse
         * yields an object with nothing to read.
         */
        public int _nouse;
    }

}
