/*
 * Reads a device's cellular signal: network generation, raw strength value and percentage. build()
 * serializes data, the fixed url and deviceId, for buildSaasApi. The Response from
 * createResponse() maps the reply onto three String fields.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SIMSignalInfoGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.SIMSignalInfoGet",
            new Gson().toJson(data),
            "1085491");
    }

    /**
     * Request
     */
    public static class RequestData {

        public final String url = "/device/2G4G/query";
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
                // A parse error is printed and leaves data null.
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * All three values are kept as text; a numeric JSON value is stored as its literal, so 75
         * becomes "75", and a missing key leaves null.
         */
        public String type; //	string, //2G ，3G， 4G
        public String intensity; //	string, // 强度值
        public String sigStrength; //	string // 百分比
    }
}
