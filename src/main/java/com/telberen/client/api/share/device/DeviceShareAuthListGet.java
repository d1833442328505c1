/*
 * Asks share.device.DeviceShareAuthListGet for the share and authorization state of a set of
 * devices. The caller adds entries to data.devices, and build() serializes the list with Gson for
 * buildSaasApi. Response.parseData maps the reply onto ResponseData. That object holds a default
 * number plus one ChannelsElement per channel, with its share counts and the user IDs the channel
 * is shared with or authorized for.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceShareAuthListGet extends SaasApiRequest {

    public DeviceShareAuthListGet() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.device.DeviceShareAuthListGet", new Gson().toJson(data), "1203665");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        /**
         * Entries are plain Strings, and an empty list sends "devices": []. Their format is not
         * checked here.
         */
        public List<String> devices = new ArrayList<>();              // 设备信息

        public RequestData(){

        }
    }


    /**
     * 响应数据类
     */
    public static class Response extends SaasApiResponse {
        //网络返回的响应json的data部分内容
        public ResponseData data;

        @Override
        public void parseData(JSONObject payload) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, leaving data null.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * An int, so it stays 0 when the payload lacks it.
         */
        public int defaultNum;                                 //默认数量。
        public List<ChannelsElement> channels = new ArrayList<>();         //通道信息

        public ResponseData(){

        }

        public static class ChannelsElement {
            public String allowShareCount;                  //最大可分享数。
            public String channelId;                        //通道ID
            public String deviceId;                         //设备ID
            public String leftShareCount;                   //剩余分享数。
            /**
             * User IDs here are Longs, while the other share classes keep user IDs as Strings.
             * Both lists start empty and stay empty when their key is absent from the reply.
             */
            public List<Long> shareUserIds = new ArrayList<>();           // 已分享的用户账户ID数组
            public List<Long> authUserIds = new ArrayList<>();            // 授权的用户账户ID数组

            public ChannelsElement(){

            }
        }
    }

}
