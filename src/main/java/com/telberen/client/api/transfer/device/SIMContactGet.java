/*
 * Reads a device's SIM contact list. build() serializes data, the fixed url and deviceId, for
 * buildSaasApi. The Response from createResponse() maps the reply's details array onto
 * DetailsElement entries, and SIMContactSet sends entries of the same index and phone form.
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

@SuppressWarnings("unused")
public class SIMContactGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.SIMContactGet",
            new Gson().toJson(data),
            "1075774");
    }

    /**
     * Request
     */
    public static class RequestData {

        public final String url = "/device/contacts/query";
        public String deviceId;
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

    /**
     * details[]   index:当前的key值，phone:该key的值
     **/
    public static class ResponseData {
        /**
         * Starts empty, so a reply without details yields an empty list rather than null.
         */
        public List<SIMContactGet.ResponseData.DetailsElement> details = new ArrayList<>();

        public static class DetailsElement {
            /**
             * Kept as a String although the value is numeric; Gson reads a JSON number into it as
             * its text, so 1 becomes "1".
             */
            public String index; // int,
            public String phone; // string,
        }
    }
}
