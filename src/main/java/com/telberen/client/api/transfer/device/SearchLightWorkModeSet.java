/*
 * Selects a device's searchlight work mode by index. The caller sets deviceId and content.index,
 * and build() serializes data for buildSaasApi. The Response from createResponse() parses a reply
 * holding nothing the code reads.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SearchLightWorkModeSet extends SaasApiRequest {

   public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.SearchLightWorkModeSet",
            new Gson().toJson(data),
            "973475");
    }

    /**
     * Request Params
     */
    public static class RequestData {

        public final String url = "/device/searchlight/mode/config";

        public String deviceId;
        public RequestData.Content content = new RequestData.Content();

        public static class Content {
            /**
             * Sent as given; nothing here checks it against the index values
             * SearchLightWorkModeGet reports.
             */
            public String index; //string	灯光模式的索引值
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
         * The reply is not read beyond this int, which stays 0 when absent.
         */
        public int _nouse;
    }
}
