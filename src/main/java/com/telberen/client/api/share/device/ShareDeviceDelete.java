/*
 * Sends share.device.ShareDeviceDelete with a channel, a device and a list of account entries,
 * using the same request shape as ShareDeviceAdd and ShareDeviceUpdate. The reply is read into a
 * ResponseData with only a placeholder field. build() serializes data with Gson and passes it to
 * buildSaasApi with the method name and a fixed third argument.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareDeviceDelete extends SaasApiRequest {

    public ShareDeviceDelete() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.device.ShareDeviceDelete", new Gson().toJson(data), "1071372");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        public String channelId;                    //通道ID
        public String deviceId;                     //设备ID
        /**
         * Initialised empty, so an untouched request sends "shareInfos": []. Each added entry
         * becomes one JSON object.
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<>();            // 共享用户和功能信息

        public RequestData(){

        }

        public static class ShareInfosElement {
            public String account;                  //共享账户
            public String accountType;              //账号类型：1:设备0:账户
            /**
             * functions is serialized here as well; a null value is simply left out of that
             * entry's JSON.
             */
            public String functions;                //功能集合，由功能号或者功能名称组成

            public ShareInfosElement(){

            }
        }
    }


    /**
     * 响应数据类
     */
    public static class Response extends SaasApiResponse {
        //网络返回的响应json的data部分内容
        public ResponseData data;

        @Override
        public void parseData(JSONObject payload) {
            Gson gson = new Gson();
            try {
                // Only the placeholder can be filled. A JsonParseException is printed and data
                // stays null.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;              //占位字段，可忽略

        public ResponseData(){

        }
    }

}
