/*
 * Sets the volume of one speaker type on a device. Callers fill the public data tree. build turns
 * it into JSON with Gson and passes it, with the command name and tag, to buildSaasApi.
 * createResponse supplies the Response whose parseData maps the reply. The reply keeps nothing
 * this class reads.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * InReq:{ "cmdTag":"transfer.doorbell.SoundVolumeSizeConfig",     "data":{"deviceId":"xxxxxxxx",
 * "content":{ "type":"incoming_bell",                      "value":"5"     }   }   }
 * => {  "cmdTag":"transfer.doorbell.SoundVolumeSizeConfig",   "data":{"_result":"0"}   }
 * <p/>
 * [Request]
 * cmdTag 条令标签(1084494)
 * deviceId 设备标识
 * type 扬声器类型
 * value 音量
 * [Response]
 * cmdTag 条令标签(1084494)
 */
public class SoundVolumeSizeConfig extends SaasApiRequest {
    /**
     * Gson writes every non-null field here into the body, including url. Fields still null, such
     * as an unset deviceId, are left out rather than sent as null.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * This is an instance field, not a static one, so Gson serializes it and the endpoint path
         * travels inside the JSON body.
         */
        public final String url = "/device/sound/volume/config";
        public Content content = new Content();

        public static class Content {
            public String type;
            /**
             * Sent as text, as in the sample value "5", not as a JSON number.
             */
            public String value;
        }
    }

    @Override
    public boolean build() {
        // Returns whatever buildSaasApi reports. The JSON is rebuilt on every call, so changes to
        // data after one build show up on the next.
        return buildSaasApi("transfer.doorbell.SoundVolumeSizeConfig", new Gson().toJson(data), "1084494");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught. On that failure data keeps its old value
                // (null on a new Response) and the error is only printed.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson ignores reply keys with no matching field, so "_result" is dropped and this stays
         * 0.
         */
        public int _nouse;
    }
}
