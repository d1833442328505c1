/*
 * Writes a device's SIM dial-up settings. The caller fills deviceId and the Content fields, and
 * build() serializes data for buildSaasApi. The Response from createResponse() parses a reply
 * holding nothing the code reads, and Content mirrors SIMInfoGet's ResponseData field for field.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SIMInfoSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.SIMInfoSet",
            new Gson().toJson(data),
            "1075774");
    }

    /**
     * Request Params
     */
    public static class RequestData {

        public final String url = "/device/sim/config";

        public String deviceId;
        public SIMInfoSet.RequestData.Content content = new SIMInfoSet.RequestData.Content();

        /**
         * Null fields are left out of the JSON, so only the settings the caller assigned are sent.
         */
        public static class Content {
            /**
             * The limits noted beside these fields are not checked here; values are serialized as
             * given.
             */
            public String number;   // 灵动码	字符串，不超过256 字节
            public String userName; // 拨号使用的用户名	字符串，不超过1024字节
            public String userPW;   // 拨号使用的密码	字符串，不超过1024字节
            public String apn;      // 接入点
            public String authMode; // AUTO CHAP PAP MSCHAP
        }
    }

    /**
     * Response
     */
    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * The reply is not read beyond this int, which stays 0 when absent.
         */
        public int _nouse;
    }
}
