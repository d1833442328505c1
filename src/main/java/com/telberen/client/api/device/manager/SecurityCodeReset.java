/*
 * Builds the SaaS API request for device.manager.SecurityCodeReset from the security code and
 * vendor in RequestData, serialized to JSON by Gson. createResponse hands the caller a Response,
 * whose parseData fills ResponseData from the reply's JSON.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for the "device.manager.SecurityCodeReset" method: a device password reset asked with
 * the security code scanned from the device and the app's vendor name.
 */
public class SecurityCodeReset extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        // The JSON body is taken from data when build runs, so securityCode and vendor must be set
        // before calling it.
        return this.buildSaasApi("device.manager.SecurityCodeReset", new Gson().toJson(this.data), "1045213");
    }

    public static class RequestData {
        public String securityCode;
        public String vendor;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public SecurityCodeReset.ResponseData data;

        public void parseData(JSONObject jsonData) {
            try {
                // A reply that Gson cannot parse is printed and leaves data null instead of
                // throwing.
                this.data = new Gson().fromJson(jsonData.toString(), SecurityCodeReset.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public TelberenResponse createResponse() {
        return new SecurityCodeReset.Response();
    }
}
