/*
 * Sends a siren time setting for one device. build() serializes data, including the nested
 * content.index, and passes it to buildSaasApi; Response.parseData binds the reply into
 * ResponseData, which holds only _nouse.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SirenTimeSet extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public SirenTimeSet.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data keeps its null.
                this.data = gson.fromJson(objData.toString(), SirenTimeSet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/siren/time/config";
        /**
         * Created up front so callers can assign content.index directly. Left unset, index is null
         * and Gson omits it, sending "content":{}.
         */
        public SirenTimeSet.RequestData.Content content = new SirenTimeSet.RequestData.Content();

        public static class Content {
            public String index;
        }


    }


    public SirenTimeSet.RequestData data = new SirenTimeSet.RequestData();


    public SirenTimeSet() {
    }

    @Override
    public boolean build() {
        // Serialization happens on each call, so fields changed after build() are not in the JSON
        // string already passed on.
        return buildSaasApi("transfer.device.SirenTimeSet", new Gson().toJson(data), "927310");
    }

    @Override
    public TelberenResponse createResponse() {
        return new SirenTimeSet.Response();
    }
}
