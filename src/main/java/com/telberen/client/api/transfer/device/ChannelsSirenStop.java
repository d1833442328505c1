/*
 * Stops the siren on chosen channels of a device. The caller sets deviceId and adds channel
 * numbers to content.channels, which build() serializes under the url. The reply maps onto a
 * ResponseData that holds no used value.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 停止报警
 */
public class ChannelsSirenStop extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/channles/siren/stop";
        public String deviceId;
        public Content content;

        public RequestData()
        {
            content = new Content();
        }

        /**
         * Unlike the start request, this Content has no clientLocalTime; only the channel list is
         * sent.
         */
        public static class Content
        {
            //通道ID
            public List<Integer> channels;

            /**
             * channels begins empty, so a request with no channels added sends an empty array
             * instead of omitting the field.
             */
            public Content()
            {
                channels = new ArrayList<>();
            }
        }
    }
    public static class ResponseData
    {
        /**
         * _nouse stays 0 unless the reply holds such a key.
         */
        public int _nouse;

    }
    public RequestData data;
    public ChannelsSirenStop()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.ChannelsSirenStop", jsonContent, "1115801");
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
                // data is left null if mapping fails.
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
