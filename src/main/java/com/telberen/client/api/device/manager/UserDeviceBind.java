/*
 * Builds the device.manager.UserDeviceBind call from the device's credentials, identifiers and
 * location. It reads back the account and binding details. data is serialized when build() runs,
 * and the Response from createResponse() fills ResponseData from the reply in parseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceBind extends SaasApiRequest {
    public static class RequestData {
        public String code;
        public String deviceId;
        public String deviceKey;
        public String deviceUsername;
        public String devicePassword;
        public String imei;
        /**
         * latitude and longitude are strings, so Gson writes them as quoted JSON strings rather
         * than numbers.
         */
        public String latitude;
        public String longitude;
    }

    public static class ResponseData {
        public String deviceName;
        public String userAccount;
        public String bindStatus;
        public String streamType;
        public String recordSaveDays;
        /**
         * Gson matches the field name exactly, so this field is filled only from a reply key
         * spelled seviceTime.
         */
        public String seviceTime;
    }

    public RequestData data;

    public UserDeviceBind() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        // Null fields are skipped by Gson's default settings, so, for example, a request with only
        // deviceId and code set sends just those two keys.
        return this.buildSaasApi("device.manager.UserDeviceBind", gson.toJson(data), "1216055");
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
                // Reply keys with no matching field are ignored, and fields with no matching key
                // stay null. A syntax error is printed and leaves data null.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
