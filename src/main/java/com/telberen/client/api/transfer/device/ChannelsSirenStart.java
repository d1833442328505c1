/*
 * Starts the siren on selected channels of a device. The caller sets deviceId and
 * content.clientLocalTime and adds channel numbers to content.channels, which build() serializes
 * under the url. parseData maps the reply into ChannelsElement entries, each with a channelId and
 * a time, plus clientLocalTime.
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
 * 开始报警
 */
public class ChannelsSirenStart extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/channles/siren/start";
        public String deviceId;
        public Content content;

        public RequestData()
        {
            content = new Content();
        }

        public static class Content
        {
            //本地时间
            public String clientLocalTime;
            //通道ID
            public List<Integer> channels;

            /**
             * Starting with an empty list lets callers add channels directly; with none added the
             * JSON holds an empty array.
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
         * channelId comes back as a String although channels were sent as integers, so compare it
         * with String.valueOf of the requested number.
         */
        public static class ChannelsElement
        {
            public int time;
            public String channelId;

        }
        public List<ChannelsElement> channels;
        public String clientLocalTime;

        /**
         * The no-arg constructor used by Gson keeps channels empty, not null, when the reply omits
         * it.
         */
        public ResponseData()
        {
            channels = new ArrayList<>();
        }
    }
    public RequestData data;
    public ChannelsSirenStart()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.ChannelsSirenStart", jsonContent, "1115801");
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
