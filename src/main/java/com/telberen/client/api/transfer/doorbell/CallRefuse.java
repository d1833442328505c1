/*
 * Sends a call refuse request for one device. build() serializes data for buildSaasApi, and the
 * Response from createResponse() binds the reply into ResponseData, which carries only _nouse.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CallRefuse extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public CallRefuse.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // When binding fails with JsonParseException the trace is printed and data keeps
                // its null. A missing _nouse simply reads 0.
                this.data = gson.fromJson(objData.toString(), CallRefuse.ResponseData.class);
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
        public final String url = "/device/call/refuse";


    }


    public CallRefuse.RequestData data = new CallRefuse.RequestData();


    public CallRefuse() {
    }

    @Override
    public boolean build() {
        // The JSON string is made here from the current data, so later edits to deviceId do not
        // change the string passed on.
        return buildSaasApi("transfer.doorbell.CallRefuse", new Gson().toJson(data), "1011863");
    }

    @Override
    public TelberenResponse createResponse() {
        return new CallRefuse.Response();
    }
}
