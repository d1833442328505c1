/*
 * Wraps "device.manager.DeviceOwnerInfoGetPlus", with the same request and response fields as
 * DeviceOwnerInfoGet but a different API name and third build argument. build() serializes data.
 * createResponse() gives the Response that maps the reply into owner id, account, nickname and
 * icon strings.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceOwnerInfoGetPlus extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        // An unset deviceId or channelId is left out of the JSON, since Gson skips null fields by
        // default.
        return this.buildSaasApi("device.manager.DeviceOwnerInfoGetPlus", new Gson().toJson(this.data), "1071852");
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public String ownerId;
        public String ownerAccount;
        public String ownerNickname;
        public String ownerUserIcon;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public DeviceOwnerInfoGetPlus.ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // A failure to map prints the trace and leaves data null.
                this.data = gson.fromJson(jsonData.toString(), DeviceOwnerInfoGetPlus.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
    public TelberenResponse createResponse() {
        return new DeviceOwnerInfoGetPlus.Response();
    }
}
