/*
 * Asks a device for its third-party ring mode. The request carries only deviceId and url. build
 * serializes them with Gson for buildSaasApi. The Response from createResponse maps the reply onto
 * an int type.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * InReq:{  "cmdTag":"transfer.doorbell.ThirdRingTypeQuery",     "data":{"deviceId":"xxxxxxxx"  }
 * }
 * =>{    "cmdTag":"transfer.doorbell.ThirdRingTypeQuery",    "data":{  "type":1    }   }
 * [Request]
 * cmdTag 条令标签(922583)
 * deviceId 设备标识
 * [Response]
 * cmdTag 条令标签(922583)
 * type 响铃方式 (开关量:1	常开：1常闭：0)
 */
public class ThirdRingTypeQuery extends SaasApiRequest {
    public RequestData data = new RequestData();


    public static class RequestData {
        public String deviceId;
        /**
         * An instance field, so Gson sends it in the body next to deviceId.
         */
        public final String url = "/device/third-ring/type/query";
    }


    @Override
    public boolean build() {
        // The result is that of buildSaasApi. A null deviceId is dropped from the JSON, not sent
        // as null.
        return buildSaasApi("transfer.doorbell.ThirdRingTypeQuery", new Gson().toJson(this.data), "922583");
    }

    @Override
    public TelberenResponse createResponse() {

        return new ThirdRingTypeQuery.Response();
    }


    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught and printed. In that case data is left null on
                // a new Response.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson reads the JSON number into this int. If "type" is missing it stays 0, which cannot
         * be told apart from a real reply of 0.
         */
        public int type;
    }
}
