/*
 * Sends a third-party ring mode to a device. The caller sets deviceId and content.type. build
 * serializes data with Gson and passes it to buildSaasApi with the command name and tag. The
 * Response from createResponse parses a reply that holds nothing this class keeps.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * InReq:{  "cmdTag":"transfer.doorbell.ThirldRingTypeNotify",     "data":{"deviceId":"xxxxxxxx",
 * "content":{ "type":1     }   }  }
 * =>{  "cmdTag":"transfer.doorbell.ThirldRingTypeNotify",  "data":{"_result":"0"}  }
 * [Request]
 * cmdTag 条令标签(894982)
 * deviceId 设备标识
 * type 响铃方式 (开关量:1	常开：1常闭：0)
 * [Response]
 * cmdTag 条令标签(894982)
 */
public class ThirldRingTypeNotify extends SaasApiRequest {
    /**
     * Filled by the caller. Null object fields are omitted when serialized.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Serialized as part of the body because it is an instance field.
         */
        public final String url = "/device/third-ring/type/nty";
        public Content content = new Content();

        public static class Content {
            /**
             * A primitive is never omitted by Gson, so leaving this unset still sends "type":0.
             */
            public int type;
        }
    }

    @Override
    public boolean build() {
        // Each call serializes the current state of data. The boolean comes straight from
        // buildSaasApi.
        return buildSaasApi("transfer.doorbell.ThirldRingTypeNotify", new Gson().toJson(this.data), "894982");

    }

    @Override
    public TelberenResponse createResponse() {
        return new ThirldRingTypeNotify.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // On JsonParseException the error is only printed and data keeps its previous
                // value.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * No reply key matches this name, so "_result" is ignored and this stays 0.
         */
        public int _nouse;
    }
}
