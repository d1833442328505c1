/*
 * Lists the keys stored on an AP device, such as fingerprints, cards, Bluetooth or passwords. The
 * caller sets deviceId and accessoryId, and build() serializes them with the url. parseData maps
 * the reply's keys array into KeysElement objects inside ResponseData.
 */
package com.telberen.client.api.transfer.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取AP钥匙列表
 */
public class TransferGetApKeys extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/alarmdevice/key/";
        public String deviceId;
        public String accessoryId;
    }
    public static class ResponseData
    {
        /**
         * Every field is a String, including the times and the enable flag, so callers parse or
         * compare the text themselves, for example enable.equals("On").
         */
        public static class KeysElement
        {
            // 创建时间，UTC时间
            public String createUtcTime;
            public String keyId;
            // 最后失败时间，UTC时间
            public String failedUtcTime;
            public String accountNumber;
            // 是否可用标识:On为可用;Off为不可用
            public String enable;
            public String failedLocaltime;
            // 新增key时，这个接口返回的时间；创建的时间，当前的设备时间
            public String createLocaltime;
            // TYPE=F0(指纹);TYPE=IC(门卡);TYPE=BT(蓝牙);TYPE=PW (密码)
            public String type;
            // BLMANAGER
            public String bManager;
            public String name;

        }
        public List<KeysElement> keys;

        /**
         * Because Gson uses this constructor, a reply with no keys field yields an empty list
         * rather than null.
         */
        public ResponseData()
        {
            keys = new ArrayList<>();
        }

    }
    public RequestData data;
    public TransferGetApKeys()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.alarmdevice.TransferGetApKeys", jsonContent, "1015801");
    }

    /**
     * 响应
     */
    public static class Response extends SaasApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();
            try {
                // If mapping fails, the trace is printed and data is left null, not an empty list.
                this.data = gson.fromJson(content.toString(), ResponseData.class);
            } catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
