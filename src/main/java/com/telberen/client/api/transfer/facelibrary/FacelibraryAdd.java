/*
 * Creates a face library on a device and gets back its id. The caller sets a name and adds one
 * ChannelsElement per channel. build serializes that tree with Gson for buildSaasApi. The Response
 * from createResponse extracts groupId. The other facelibrary requests use that id to address the
 * library.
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
 * 描述：添加人脸库
 * InReq:{   "cmdTag":" transfer.facelibrary.FacelibraryAdd",   "data":{
 * "deviceId":"xxxxxxxx",   "content":{      "name":"webaa-devecreate-new_1430108997315",
 * "channels":[         {            "channelId":0,            "enable":"1",            "rtFaceDetect":"1",            "similarity":"0.95",            "rtFaceCompa":"0"         }
 * ]     }   }  }
 * => {"cmdTag":" transfer.facelibrary.FacelibraryAdd","data":{"_result":"0","groupId":
 * "17e42152-445a-4ca0-b940-1655fdbd9a70"}}
 * [ Request ]
 * cmdTag 条令标签(895918)
 * deviceId 设备标识
 * name 人脸库名称
 * channelId 通道号(0~N,0标识第一个通道)
 * enable 选中的通道  1:	开启 0:关闭
 * rtFaceDetect 视频人脸检测  1:	开启 0:关闭
 * similarity 相似度
 * rtFaceCompa 视频人脸结构化  1:	开启 0:关闭
 * [ Response ]
 * cmdTag 条令标签(895918)
 * groupId 人脸库id
 */
public class FacelibraryAdd extends SaasApiRequest {
    /**
     * The caller populates this before build. Null strings are dropped from the JSON.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Sent inside the body because Gson serializes instance fields, final ones included.
         */
        public final String url = "/device/facelibrary/add";
        public Content content = new Content();

        public static class Content {
            public String name;
            /**
             * Starts as an empty list so callers can add elements directly. If none are added, the
             * body carries "channels":[].
             */
            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

            public static class ChannelsElement {
                /**
                 * An int, so an element left unset sends channelId 0, which the class comment
                 * calls the first channel.
                 */
                public int channelId;
                public String enable;
                public String rtFaceCompa;
                public String rtFaceDetect;
                /**
                 * Sent as text such as "0.95", not as a number.
                 */
                public String similarity;
            }
        }
    }

    @Override
    public boolean build() {
        // The JSON is taken from data at call time. The result is whatever buildSaasApi returns.
        return buildSaasApi("transfer.facelibrary.FacelibraryAdd", new Gson().toJson(this.data), "895918");
    }

    @Override
    public TelberenResponse createResponse() {
        return new FacelibraryAdd.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // On JsonParseException data stays null and the trace is printed. Callers must
                // check data before reading groupId.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * The new library's id, to be passed as groupId to the delete, modify, list and person
         * requests. It is null if the reply omits it.
         */
        public String groupId;
    }
}
