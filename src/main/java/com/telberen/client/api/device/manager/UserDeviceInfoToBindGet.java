/*
 * Builds the device.manager.UserDeviceInfoToBindGet call from up to four identifying strings and
 * reads back a wide set of descriptive fields. build() captures data as JSON at call time. The
 * Response created by createResponse() fills ResponseData in parseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceInfoToBindGet extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;
        /**
         * Only the fields that are set are sent, because Gson drops nulls by default.
         */
        public String deviceModelName;
        public String imei;
        public String deviceCodeModel;
    }

    /**
     * Every field is a String. Gson reads a JSON number or boolean into a String field as its
     * text, so a port of 8080 arrives as "8080" and must be parsed by the caller before numeric
     * use.
     */
    public static class ResponseData {
        public String status;
        public String deviceModel;
        public String type;
        public String channelNum;
        public String modelName;
        public String family;
        public String ability;
        public String catalog;
        public String brand;
        public String bindStatus;
        public String userAccount;
        public String port;
        public String rtspPort;
        public String httpPort;
        public String tlsEnable;
        public String tlsPrivatePort;
        public String privateMediaPort;
        public String accessType;
        public String deviceExist;
        public String wifiConfigMode;
        public String wifiTransferMode;
        /**
         * Keys missing from the reply leave their fields null, so callers should not assume any of
         * these twenty-two strings is present.
         */
        public String isImei;
    }

    public RequestData data;

    public UserDeviceInfoToBindGet() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        return this.buildSaasApi("device.manager.UserDeviceInfoToBindGet", gson.toJson(data), "1218775");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();
            try {
                // A malformed body is printed and swallowed, leaving data null on a new Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
