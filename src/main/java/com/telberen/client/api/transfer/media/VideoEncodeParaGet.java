/*
 * Queries the video encoding parameters of a channel. The request has only ids and url. build()
 * serializes it with Gson and passes it to buildSaasApi with the operation name and a code string,
 * the same string VideoEncodeParaSet uses. The reply is parsed into a list of streams, each with
 * bit rate, frame rate, I-frame interval, resolution and stream type.
 */
package com.telberen.client.api.transfer.media;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编码参数查询
 */
public class VideoEncodeParaGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.media.VideoEncodeParaGet",
                new com.google.gson.Gson().toJson(data), "940508");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 视频编码参数查询
     */
    public static class Response extends SaasApiResponse {

        @Override
        public void parseData(org.json.JSONObject jsonData) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                // On a JsonParseException the trace is printed and data keeps its earlier value,
                // null on a new Response.
                data = gson.fromJson(jsonData.toString(),
                    ResponseData.class);

            } catch (com.google.gson.JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {

        public List<StreamElement> stream;

        /**
         * Gson builds ResponseData through this constructor, so a reply without a stream key
         * leaves an empty list instead of null.
         */
        public ResponseData() {
            stream = new ArrayList<StreamElement>();
        }

        // 视频流参数
        public static class StreamElement {

            /**
             * These ints stay 0 when a stream in the reply lacks the key, and the two strings stay
             * null.
             */
            public int bitRate; // 码率
            public int fps; // 帧率
            public int gop; // I帧间隔
            public String resolution;// 分辨率
            public String streamType; // 码流类型
        }
    }

    // 视频编码参数查询
    public static class RequestData {

        public String channelId; // 通道号
        public String deviceId; // 设备编码
        public final String url = "/device/video/encode/query/";


        public RequestData() {

        }

    }
}
