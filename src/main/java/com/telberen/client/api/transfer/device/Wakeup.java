/*
 * Sends a wakeup request for one device. build() serializes data, holding deviceId and url, for
 * buildSaasApi, and the Response from createResponse() parses the reply into ResponseData with its
 * single _nouse field.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class Wakeup extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public Wakeup.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // _nouse reads 0 when the reply lacks it. A JsonParseException is printed and
                // leaves data null.
                this.data = gson.fromJson(objData.toString(), Wakeup.ResponseData.class);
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
        public final String url = "/device/wakeup";


    }


    public Wakeup.RequestData data = new Wakeup.RequestData();


    public Wakeup() {
    }

    @Override
    public boolean build() {
        // The JSON reflects data as it is at this call, so set deviceId first.
        return buildSaasApi("transfer.device.Wakeup", new Gson().toJson(data), "1011863");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Wakeup.Response();
    }
}
