/*
 * Sends a refusal for an incoming call on a device, carrying only deviceId with the url. build()
 * serializes RequestData for buildSaasApi, and the reply is mapped onto a ResponseData with no
 * used value.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 拒绝被叫
 */
public class CallRefuse extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/call/refuse";
        /**
         * Left null, deviceId is omitted from the JSON because Gson skips null fields by default.
         */
        public String deviceId;
    }
    public static class ResponseData
    {
        public int _nouse;

    }
    public RequestData data;
    public CallRefuse()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.CallRefuse", jsonContent, "1168301");
    }

    /**
     * 响应
     */
    public static class Response extends SaasApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();
            try {
                // data stays null when mapping fails; the exception is only printed.
                this.data = gson.fromJson(content.toString(), ResponseData.class);
            } catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
