/*
 * Changes an existing face library's name, channels and per-channel time rules. The caller sets
 * groupId, name and a ChannelsElement per channel, each with its own rules list. build serializes
 * this nested tree with Gson for buildSaasApi. The Response from createResponse parses a reply
 * that keeps no value.
 */
package com.telberen.client.api.transfer.facelibrary;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：修改人脸库
 * InReq:{  "cmdTag":"transfer.facelibrary.FacelibraryModify",  "data":{      "deviceId":"xxxxxxxx",
 * "content":{         "groupId":"17e42152-445a-4ca0-b940-1655fdbd9a70",         "name":"webaa-devecreate-new",
 * "channels":[              {"channelId":0, "enable":"1", "rtFaceDetect":"1", "similarity":"0.91", "rtFaceCompa":"0",
 * "rules":[{"beginTime":"06:00", "endTime":"23:00", "period":"1" }]  } ] } }  }
 * <p/>
 * => {"cmdTag":"transfer.facelibrary.FacelibraryModify", "data":{"_result":"0"}}
 * [ Request ]
 * cmdTag 条令标签(954802)
 * deviceId 设备标识
 * name 人脸库名称
 * groupId 人脸库id
 * channelId 通道号(0~N,0标识第一个通道)
 * enable 选中的通道  1:	开启 0:关闭
 * rtFaceDetect 选中的通道对应的视频人脸检测 1:	 开启 0:关闭
 * similarity 选中的通道对应的相似度
 * rtFaceCompa 选中的通道对应的视频人脸结构化 1:	 开启 0:关闭
 * period 表示是星期周期
 * beginTime 开始时间
 * endTime 结束时间
 * [ Response ]
 * cmdTag 条令标签(954802)
 */
public class FacelibraryModify extends SaasApiRequest {

    /**
     * The caller fills this tree. Null strings are left out of the JSON.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Sent inside the body because it is an instance field.
         */
        public final String url = "/device/facelibrary/modify";
        public Content content = new Content();

        public static class Content {
            /**
             * Selects the library to change, as returned by FacelibraryAdd or FacelibraryListGet.
             */
            public String groupId;
            public String name;
            /**
             * Empty by default. An untouched list is serialized as "channels":[].
             */
            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

            public static class ChannelsElement {
                /**
                 * Primitive, so an unset element sends 0, the first channel.
                 */
                public int channelId;
                public String enable;
                public String rtFaceCompa;
                public String rtFaceDetect;
                public String similarity;
                /**
                 * Each channel carries its own list of time rules. An empty list goes out as
                 * "rules":[].
                 */
                public List<RulesElement> rules = new ArrayList<RulesElement>();

                public static class RulesElement {
                    /**
                     * Text times such as "06:00", paired with endTime such as "23:00".
                     */
                    public String beginTime;
                    public String endTime;
                    /**
                     * Sent as text, for example "1".
                     */
                    public String period;
                }
            }
        }
    }


    @Override
    public boolean build() {
        // Serializes the whole nested tree on each call. The boolean comes from buildSaasApi.
        return buildSaasApi("transfer.facelibrary.FacelibraryModify", new Gson().toJson(this.data), "954802");
    }

    @Override
    public TelberenResponse createResponse() {
        return new FacelibraryModify.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // On JsonParseException the error is printed and data is not replaced.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson finds no "_nouse" key in the reply, so this stays 0.
         */
        public int _nouse;
    }

}
