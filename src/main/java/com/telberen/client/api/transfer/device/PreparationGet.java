/*
 * Fetches a device channel's list of available preparations and the ones currently selected.
 * build() turns data into JSON for buildSaasApi, and createResponse() gives a Response whose
 * parseData fills ResponseData from the reply. PreparationSet in this package carries a matching
 * request with a selecting list.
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

public class PreparationGet extends SaasApiRequest {
    public PreparationGet.RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new PreparationGet.Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.PreparationGet",
            new Gson().toJson(data),
            "1040751");
    }

    /**
     * Request
     */
    public static class RequestData {
        public final String url = "/device/preparation/query";
        public String deviceId;
        public Content content = new Content();

        public static class Content {
            /**
             * Unlike the int channelId in OsdConfig, OsdQuery and RemoteDeviceUnbind, this one is
             * a String and is left out of the JSON when null.
             */
            public String channelId;
        }
    }

    /**
     * Response
     */
    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Starts empty because Gson runs the no-arg constructor before filling fields, so a reply
         * missing this key leaves an empty list rather than null.
         */
        public List<String> preparations = new ArrayList<>();
        public List<String> selected = new ArrayList<>();
    }
}
