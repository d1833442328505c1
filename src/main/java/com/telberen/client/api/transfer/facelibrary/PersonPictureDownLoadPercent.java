/*
 * Asks a device how far the download of one face library's files has progressed. The caller sets
 * deviceId and groupId. build serializes data with Gson for buildSaasApi. The Response from
 * createResponse maps the reply into four counts, each kept as text.
 */
package com.telberen.client.api.transfer.facelibrary;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 描述：获取人脸库文件与指令的下载百分比
 * InReq:    {     "cmdTag":"transfer.facelibrary.PersonPictureDownLoadPercent",    "data":{       "deviceId":"xxxxxxxx",         "content":{          "groupId":"f5650724-93ad-4275-a00f-132c272708ad"   }    } }
 * =>   {  "cmdTag":"transfer.facelibrary.PersonPictureDownLoadPercent",   "data":{     "modelDoing":"1",     "modelFail":"2",     "modelToDo":"3",     "modelSuccess":"4"   } }
 * [ Request ]
 * cmdTag 条令标签(894918)
 * deviceId 设备标识
 * groupId 人脸库id
 * [ Response ]
 * cmdTag 条令标签(894918)
 * modelDoing  人脸库文件下载中数量
 * modelFail  人脸库文件下载失败数量
 * modelToDo  人脸库文件待操作数量
 * modelSuccess  人脸库文件已下载数量
 */
public class PersonPictureDownLoadPercent extends SaasApiRequest {
    /**
     * Filled by the caller before build.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Sent in the body because Gson serializes this instance field.
         */
        public final String url = "/device/facelibrary-person-picture/download-percent";
        public Content content = new Content();

        public static class Content {
            /**
             * The library whose progress is asked for, as returned by FacelibraryAdd.
             */
            public String groupId;
        }
    }

    @Override
    public boolean build() {
        // The JSON comes from data at call time. The result is that of buildSaasApi.
        return buildSaasApi("transfer.facelibrary.PersonPictureDownLoadPercent", new Gson().toJson(this.data), "894918");
    }


    @Override
    public TelberenResponse createResponse() {
        return new PersonPictureDownLoadPercent.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught and printed. data then keeps its previous
                // value.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Counts arrive as strings and must be parsed before any arithmetic. With the sample
         * values 1, 2, 3 and 4 taken as the whole, there are 10 files and 4/10 = 40% are done.
         */
        public String modelDoing;
        public String modelFail;
        public String modelSuccess;
        /**
         * Null if the reply omits "modelToDo", so parsing should check for that first.
         */
        public String modelToDo;
    }

}
