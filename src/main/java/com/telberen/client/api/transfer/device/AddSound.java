/*
 * Sends a sound to be added to a device. The caller fills deviceId and the content fields name,
 * relateType, type and url. build() serializes RequestData, so the body has the fixed url at top
 * level and the sound's own url inside content. The reply is mapped onto a ResponseData whose only
 * field is not read.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AddSound extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/add/sound";
        public String deviceId;
        public Content content;

        public RequestData()
        {
            content = new Content();
        }

        /**
         * Content.url is separate from RequestData.url; setting one never changes the other in the
         * JSON.
         */
        public static class Content
        {
            public String name;
            public String relateType;
            public String type;
            public String url;
        }
    }
    public static class ResponseData
    {
        /**
         * No reply field is read; _nouse is 0 unless the reply has that key.
         */
        public int _nouse;

    }
    public RequestData data;
    public AddSound()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.AddSound", jsonContent, "1168270");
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
