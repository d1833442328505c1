/*
 * Writes which preparations are selected on a device channel. The caller fills deviceId,
 * content.channelId and content.selecting, and build() serializes data for buildSaasApi. The
 * Response from createResponse() parses a reply that carries nothing the code reads.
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

public class PreparationSet extends SaasApiRequest {
    public PreparationSet.RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new PreparationSet.Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.PreparationSet",
            new Gson().toJson(data),
            "1040751");
    }

    /**
     * Request
     */
    public static class RequestData {
        public final String url = "/device/preparation/config";
        public String deviceId;
        public Content content = new Content();

        public static class Content {
            public String channelId;
            /**
             * Starts empty, so sending without adding entries puts "selecting": [] in the payload
             * rather than omitting the key.
             */
            public List<String> selecting = new ArrayList<>();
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
                // Parse errors are printed and swallowed, leaving data null.
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * The reply is not read beyond this int, which stays 0 when absent.
         */
        public int _nouse;
    }
}
