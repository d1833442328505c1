/*
 * Builds the device.manager.RemoteDeviceVersionGet call from the single accessDeviceId field and
 * reads back a version, an upgrade flag and a nested UpgradeInfo. build() serializes data at call
 * time, and the Response produced by createResponse() fills its own data in parseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class RemoteDeviceVersionGet extends SaasApiRequest {
    public static class RequestData {
        public String accessDeviceId;
    }

    public static class ResponseData {
        /**
         * Gson matches JSON keys to field names exactly, so only the keys version, canBeUpgrade
         * and upgradeInfo are read, and other keys are ignored.
         */
        public String version;
        public boolean canBeUpgrade;
        public static class UpgradeInfo {
            public String version;
            public String packageUrl;
            public String description;
        }
        public UpgradeInfo upgradeInfo;

        public ResponseData() {
            // Gson builds ResponseData through this no-arg constructor. When a reply has no
            // upgradeInfo key, callers still get an UpgradeInfo object whose three strings are
            // null, instead of a null reference.
            upgradeInfo = new UpgradeInfo();
        }
    }

    public RequestData data;

    public RemoteDeviceVersionGet() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        return this.buildSaasApi("device.manager.RemoteDeviceVersionGet", gson.toJson(data), "983782");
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
                // On a parse failure, the exception is printed and data keeps its earlier value,
                // which is null unless parseData ran before.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
