/*
 * Reads the volume of one speaker type from a device. data is serialized by Gson in build and sent
 * through buildSaasApi with the command name and tag. The Response from createResponse turns the
 * reply into ResponseData, whose value holds the level as text.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * InReq:{  "cmdTag":"transfer.doorbell.SoundVolumeSizeQuery",     "data":{"deviceId":"xxxxxxxx",
 * "content":{     "type":"incoming_call"}   }  }
 * =>{      "cmdTag":"transfer.doorbell.SoundVolumeSizeQuery",
 * "data":{     "value":"1"     }   }
 * [Request]
 * cmdTag 条令标签(1084494)
 * deviceId 设备标识
 * type 扬声器类型(incoming_call:	来电铃声音量  call:	通话音量(待定))
 * [Response]
 * cmdTag 条令标签(1084494)
 * value 扬声器音量(1-5)
 */
public class SoundVolumeSizeQuery extends SaasApiRequest {
    /**
     * Filled by the caller before build. Null fields are omitted from the JSON.
     */
    public RequestData data = new RequestData();


    public static class RequestData {
        public String deviceId;
        /**
         * Gson serializes this instance field, so the path is part of the body sent.
         */
        public final String url = "/device/sound/volume/query";
        public Content content = new Content();

        public static class Content {
            /**
             * Speaker type, for example "incoming_call". If it is left null, the content object
             * goes out empty.
             */
            public String type;

        }
    }


    @Override
    public boolean build() {
        // The JSON is produced from data at call time. The result is whatever buildSaasApi
        // returns.
        return buildSaasApi("transfer.doorbell.SoundVolumeSizeQuery", new Gson().toJson(this.data), "1084494");

    }


    @Override
    public TelberenResponse createResponse() {
        return new SoundVolumeSizeQuery.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;


        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // On JsonParseException the stack trace is printed and data stays as it was, null
                // on a new Response. Other exceptions are not caught here.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Arrives as a string such as "1", so callers parse it before comparing levels. It is null
         * if the reply lacks "value".
         */
        public String value;
    }
}
