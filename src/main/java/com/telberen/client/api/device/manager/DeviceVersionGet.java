/*
 * Wraps "device.manager.DeviceVersionGet", the single-device form of DeviceVersionBatchGet. One
 * deviceId is sent, and the reply's version, canBeUpgrade and UpgradeInfo are mapped into
 * ResponseData. build() serializes data, and createResponse() returns the Response that does the
 * mapping.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceVersionGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("device.manager.DeviceVersionGet", new Gson().toJson(this.data), "983782");
    }

    public static class RequestData {
        public String deviceId;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public String version;
        /**
         * Reads false when the reply lacks the key, the same as an explicit false.
         */
        public boolean canBeUpgrade;
        /**
         * Created up front so upgradeInfo is non-null after parsing a reply that omits it. An
         * explicit null in the reply replaces it with null, because Gson sets non-primitive fields
         * to null.
         */
        public DeviceVersionGet.ResponseData.UpgradeInfo upgradeInfo = new DeviceVersionGet.ResponseData.UpgradeInfo();

        public ResponseData() {
        }

        public static class UpgradeInfo {
            public String version;
            public String description;
            public String packageUrl;
            public UpgradeInfo() {
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public DeviceVersionGet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();

            try {
                this.data = gson.fromJson(jsonData.toString(), DeviceVersionGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public TelberenResponse createResponse() {
        return new DeviceVersionGet.Response();
    }
}
