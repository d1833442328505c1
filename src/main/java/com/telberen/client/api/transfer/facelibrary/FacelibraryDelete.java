/*
 * Deletes one face library from a device. The caller sets deviceId and the groupId of the library.
 * build serializes data with Gson and passes it to buildSaasApi. The reply is parsed by the
 * Response from createResponse but keeps no value.
 */
package com.telberen.client.api.transfer.facelibrary;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 描述：删除人脸库
 * InReq:{     "cmdTag":"transfer.facelibrary.FacelibraryDelete",     "data":{
 * "deviceId":"xxxxxxxx",         "content":{             "groupId":"6b991145-bd24-41b0-9e35-359cb4934e29"
 *       }   } } =>{   "cmdTag":"transfer.facelibrary.FacelibraryDelete",   "data":{     "_result":"0"   } }
 * [ Request ]
 * cmdTag 条令标签(894931)
 * deviceId 设备标识
 * groupId 人脸库id
 * [ Response ]
 * cmdTag 条令标签(894931)
 */
public class FacelibraryDelete extends SaasApiRequest {

    /**
     * Filled by the caller. A null groupId would be left out of the content object.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * An instance field, so it is serialized into the body.
         */
        public final String url = "/device/facelibrary/delete";
        public Content content = new Content();

        public static class Content {
            /**
             * The id as returned in groupId by FacelibraryAdd or listed by FacelibraryListGet.
             */
            public String groupId;
        }
    }


    @Override
    public boolean build() {
        // The result is that of buildSaasApi. Serialization happens on each call.
        return buildSaasApi("transfer.facelibrary.FacelibraryDelete", new Gson().toJson(this.data), "894931");
    }

    @Override
    public TelberenResponse createResponse() {
        return new FacelibraryDelete.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught and printed. data then keeps its old value.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * "_result" has no matching field, so Gson skips it and this remains 0.
         */
        public int _nouse;
    }

}
