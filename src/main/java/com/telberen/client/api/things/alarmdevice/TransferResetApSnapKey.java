/*
 * Builds the things.alarmdevice.TransferResetApSnapKey request, which names one snapshot key of an
 * ap on a device by its keyId, and parses the reply. build serializes deviceId, apId and
 * transferContent.keyId with Gson for buildCivilApi. The keyId from TransferObtainApSnapKey or
 * TransferGetApKeys has the same String type.
 */
package com.telberen.client.api.things.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class TransferResetApSnapKey extends CivilApiRequest {

    @Override
    public boolean build() {
        return buildCivilApi("things.alarmdevice.TransferResetApSnapKey", new Gson().toJson(data));
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        // ap key
        public String apId;
        // 生成快照时的值（定8个数这个word串）
        public TransferContent transferContent = new TransferContent();

        /**
         * transferContent is created along with the request, so keyId always sits one level down.
         * If keyId is never set, the object is sent as an empty JSON object.
         */
        public static class TransferContent {
            // keyId
            public String keyId;
        }
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferResetApSnapKey.Response();
    }

    public static class ResponseData {
        public int _nouse;
    }
}
