/*
 * Wraps "device.manager.DeviceOwnerInfoGet". A device and channel are sent, and the reply's owner
 * id, account, nickname and icon strings are mapped into ResponseData. The caller sets data, calls
 * build(), and parses with the Response from createResponse().
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceOwnerInfoGet extends SaasApiRequest {
    public RequestData data = new RequestData();
    public boolean build() {
        return this.buildSaasApi("device.manager.DeviceOwnerInfoGet", new Gson().toJson(this.data), "1001748");
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public RequestData() {
        }
    }

    public static class ResponseData {
        /**
         * Each owner field stays null if the reply lacks its key, since Gson only sets the keys it
         * finds.
         */
        public String ownerId;
        public String ownerAccount;
        public String ownerNickname;
        public String ownerUserIcon;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // A JsonParseException leaves data null after its trace is printed.
                this.data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

}
