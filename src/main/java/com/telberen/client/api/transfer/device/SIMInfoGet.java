/*
 * Reads a device's SIM dial-up settings: number, user name, password, APN and authentication mode.
 * build() serializes data for buildSaasApi. The Response from createResponse() maps the reply onto
 * ResponseData, whose fields match SIMInfoSet's Content one for one.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SIMInfoGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.SIMInfoGet",
            new Gson().toJson(data),
            "1075774");
    }

    /**
     * Request
     */
    public static class RequestData {

        public final String url = "/device/sim/query";
        public String deviceId;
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
                // Keys absent from the reply leave the matching field null; a parse error leaves
                // data itself null after the stack trace is printed.
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String number;   // 灵动码	字符串，不超过256 字节
        public String userName; // 拨号使用的用户名	字符串，不超过1024字节
        public String userPW;   // 拨号使用的密码	字符串，不超过1024字节
        public String apn;      // 接入点
        /**
         * Free text here; nothing in this code checks it against the listed modes.
         */
        public String authMode; // AUTO CHAP PAP MSCHAP
    }
}
