/*
 * Lists the face libraries configured for one device channel. The caller sets deviceId and
 * channelId. build serializes data with Gson for buildSaasApi. The Response from createResponse
 * maps the "facelibrarys" array onto a list of FacelibrarysElement. Each element gives the groupId
 * the other facelibrary requests take.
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
 * 描述：获取人脸库列表
 * InReq:{  "cmdTag":"transfer.facelibrary.FacelibraryListGet",   "data":{       "deviceId":"xxxxxxxx",       "content":{            "channelId":0, }   }  }
 * <p/>
 * => {"cmdTag":"transfer.facelibrary.FacelibraryListGet","data":{
 * "facelibrarys":[        {            "name":"webaa-devecreate-new_1429860773490",            "groupId":"f5650724-93ad-4275-a00f-132c272708ad",
 * "similarity":"0.91","enable":"1"        },      {"name":"webaa-devecreate-new_1430108014536","groupId":"6b991145-bd24-41b0-9e35-359cb4934e29","similarity":"0.95","enable":"1"},
 * {"name":"webaa-devecreate-new_1430108997315","groupId":"17e42152-445a-4ca0-b940-1655fdbd9a70","similarity":"0.95","enable":"1"}],"_result":"0"}}
 * [ Request ]
 * cmdTag 条令标签(895918)
 * deviceId 设备标识
 * channelId 通道号(0~N,0标识第一个通道)
 * [ Response ]
 * cmdTag 条令标签(895918)
 * name 人脸库名称
 * groupId 人脸库id
 * similarity 相似度
 * enable 标识开关(1: 开启；0：关闭)
 */
public class FacelibraryListGet extends SaasApiRequest {

    /**
     * Populated by the caller before build.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Serialized with the rest of the body because it is an instance field.
         */
        public final String url = "/device/facelibrary/list";
        public Content content = new Content();

        public static class Content {
            /**
             * An int, never omitted by Gson. Leaving it unset asks about channel 0, the first
             * channel per the class comment.
             */
            public int channelId;
        }
    }


    @Override
    public boolean build() {
        // Builds the JSON from data at call time and returns what buildSaasApi returns.
        return buildSaasApi("transfer.facelibrary.FacelibraryListGet", new Gson().toJson(this.data), "895918");
    }

    @Override
    public TelberenResponse createResponse() {
        return new FacelibraryListGet.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            // Only JsonParseException is caught. It is printed, and data stays null on a new
            // Response.
            try {
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson keeps this empty list when the reply has no "facelibrarys" key. A present array
         * replaces it with the parsed elements.
         */
        public List<FacelibrarysElement> facelibrarys = new ArrayList<FacelibrarysElement>();

        public static class FacelibrarysElement {
            /**
             * Text flags such as "1" or "0", as in the sample reply.
             */
            public String enable;
            /**
             * Pass this as groupId to the delete, modify and person requests.
             */
            public String groupId;
            public String name;
            /**
             * Kept as text, for example "0.95". Callers parse it before numeric use.
             */
            public String similarity;
        }
    }

}
