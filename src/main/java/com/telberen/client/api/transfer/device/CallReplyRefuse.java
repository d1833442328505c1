/*
 * Refuses a call reply on a device by sending deviceId and content.index under the url. build()
 * serializes this for buildSaasApi under its own operation name, and the reply maps onto a
 * ResponseData with no used value.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 拒绝来电
 */
public class CallReplyRefuse extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/call/refuse";
        public String deviceId;
        public Content content;

        public RequestData()
        {
            content = new Content();
        }

        /**
         * index is a primitive int, so it is always present in the JSON and is 0 when the caller
         * never sets it.
         */
        public static class Content
        {
            public int index;

        }
    }
    public static class ResponseData
    {
        public int _nouse;

    }
    public RequestData data;
    public CallReplyRefuse()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.CallReplyRefuse", jsonContent, "1168301");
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
                // A mapping error only prints the trace, leaving data null.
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
