/*
 * Sends a call hangup request for one device. build() serializes deviceId and url for
 * buildSaasApi. createResponse() provides the Response, whose parseData binds the reply into
 * ResponseData with only _nouse.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CallHangup extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public CallHangup.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught; it is printed and data remains null. A null
                // objData throws from toString().
                this.data = gson.fromJson(objData.toString(), CallHangup.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/call/hangup";


    }


    public CallHangup.RequestData data = new CallHangup.RequestData();


    public CallHangup() {
    }

    @Override
    public boolean build() {
        // With deviceId "d1" the payload is {"deviceId":"d1","url":"/device/call/hangup"}, so
        // deviceId must be set before calling.
        return buildSaasApi("transfer.doorbell.CallHangup", new Gson().toJson(data), "1011863");
    }

    @Override
    public TelberenResponse createResponse() {
        return new CallHangup.Response();
    }
}
