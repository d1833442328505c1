/*
 * Queries the siren and light state of chosen channels on a device. The caller sets deviceId and
 * content.clientLocalTime and adds channel numbers to content.channels, which build() serializes.
 * parseData maps the reply into one ChannelsElement per channel plus a clientLocalTime.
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
 * 查询通道报警灯状态
 */
public class ChannelsSirenLightsStatusQuery extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/channels/siren/query";
        public String deviceId;
        public Content content;

        public RequestData()
        {
            content = new Content();
        }

        /**
         * channels is sent as a JSON array of integers, while the reply gives each channelId as a
         * String, so matching needs a conversion such as String.valueOf.
         */
        public static class Content
        {
            public String clientLocalTime;
            public List<Integer> channels;

            /**
             * The list starts empty, so a request with no channels added sends an empty array.
             */
            public Content()
            {
                channels = new ArrayList<>();
            }
        }
    }
    public static class ResponseData
    {
        public static class ChannelsElement
        {
            public String searchLight;
            public int time;
            public String channelId;
            public String whiteLight;

        }
        public List<ChannelsElement> channels;
        public String clientLocalTime;

        /**
         * Gson calls this constructor, so a reply lacking channels still gives an empty list.
         */
        public ResponseData()
        {
            channels = new ArrayList<>();
        }
    }
    public RequestData data;
    public ChannelsSirenLightsStatusQuery()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.ChannelsSirenLightsStatusQuery", jsonContent, "1115801");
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
                // On a mapping error data stays null after the trace is printed.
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
