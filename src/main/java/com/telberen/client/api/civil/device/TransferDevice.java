/*
 * Sends phoneNumber, sendCodeAccount, validCode, a list of device ids and a deleteCloudRecords
 * flag as civil.device.TransferDevice, serialized by Gson. createResponse gives the Response that
 * decodes the reply.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//--转移设备 --
// 请求命令格式命令格式： civil.device.TransferDevice
public class TransferDevice extends CivilApiRequest {

    public static class RequestData {
        public String phoneNumber;
        public String sendCodeAccount;
        /**
         * Strings left null are omitted, so a request without validCode lacks that key entirely.
         */
        public String validCode;
        /**
         * Ids "a" and "b" added here go out as "deviceId":["a","b"], and an empty list goes out as
         * [].
         */
        public List<String> deviceId = new ArrayList<>();
        /**
         * Always sent, as false unless set.
         */
        public boolean deleteCloudRecords;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response  extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.TransferDevice", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
