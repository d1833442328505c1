/*
 * Sets video encoding parameters for a channel. Callers add stream entries under content, then
 * call build(), which serializes the request with Gson for buildSaasApi. The reply is parsed into
 * a ResponseData holding only _nouse. The stream entries mirror those returned by
 * VideoEncodeParaGet, but they are separate classes, so values read there must be copied field by
 * field.
 */
package com.telberen.client.api.transfer.media;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编码参数设置
 */
public class VideoEncodeParaSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // data is serialized when build() runs; with no streams added, content is sent as
        // {"stream":[]}.
        return buildSaasApi("transfer.media.VideoEncodeParaSet",
                new com.google.gson.Gson().toJson(data), "940508");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 视频编码参数设置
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

        public int _nouse;
    }

    public static class RequestData {

        public String channelId;
        public String deviceId;
        public final String url = "/device/video/encode/config/";
        public Content content;

        public RequestData() {
            content = new Content();
        }

        public static class Content {

            /**
             * One element per stream; an entry added but not filled still sends bitRate, fps and
             * gop as 0 and omits its null strings.
             */
            public List<StreamElement> stream;

            public Content() {
                stream = new ArrayList<StreamElement>();
            }

            // 视频流参数
            public static class StreamElement {

                public int bitRate;// 码率
                public int fps;// 帧率
                public int gop;// I帧间隔
                public String resolution;// 分辨率
                public String streamType;// 码流类型
            }

        }

    }
}
