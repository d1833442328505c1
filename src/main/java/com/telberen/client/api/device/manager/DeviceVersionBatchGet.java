/*
 * Wraps "device.manager.DeviceVersionBatchGet". A list of device ids is sent in one call, and the
 * reply's devices array is mapped into DevicesElement entries. Each entry has a version, a
 * canBeUpgrade boolean and a nested UpgradeInfo. The caller adds ids to data.deviceIds, calls
 * build(), then parses with the Response from createResponse().
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceVersionBatchGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("device.manager.DeviceVersionBatchGet", new Gson().toJson(this.data), "1072288");
    }

    public static class RequestData {
        /**
         * Starts empty, so calling build() with no ids added sends {"deviceIds":[]} rather than
         * dropping the key.
         */
        public List<String> deviceIds = new ArrayList();
        public RequestData() {
        }
    }

    public static class ResponseData {
        public List<DevicesElement> devices = new ArrayList();

        public ResponseData() {
        }

        public static class DevicesElement {
            public String deviceId;
            public String version;
            public boolean canBeUpgrade;
            /**
             * Pre-created so that an element whose reply has no upgradeInfo key still holds an
             * UpgradeInfo with null strings. This works because Gson builds each element through
             * its no-arg constructor.
             */
            public DeviceVersionBatchGet.ResponseData.DevicesElement.UpgradeInfo upgradeInfo = new DeviceVersionBatchGet.ResponseData.DevicesElement.UpgradeInfo();

            public static class UpgradeInfo {
                public String version;
                public String description;
                public String packageUrl;
                public UpgradeInfo() {
                }
            }

        }
    }
    public static class Response extends SaasApiResponse {
        public DeviceVersionBatchGet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();

            try {
                this.data = gson.fromJson(jsonData.toString(), DeviceVersionBatchGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
    public TelberenResponse createResponse() {
        return new DeviceVersionBatchGet.Response();
    }
}
