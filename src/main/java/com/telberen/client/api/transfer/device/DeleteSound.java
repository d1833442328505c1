/*
 * Sends a device id with an index and a relateType to /device/delete/sound and reads no reply
 * content. build() serializes data when called, so content must be set beforehand.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteSound extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.DeleteSound", new Gson().toJson(data), "1184301");
    }

    public static class RequestData {
        public final String url = "/device/delete/sound";
        public String deviceId;
        public static class Content {
            /**
             * An int, so Gson always writes it; left unset it goes out as 0 rather than being
             * omitted like the null strings.
             */
            public int index;
            public String relateType;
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
         * Nothing in the reply is read; a successful parse only yields a non-null data.
         */
        public int _nouse;
    }

}
