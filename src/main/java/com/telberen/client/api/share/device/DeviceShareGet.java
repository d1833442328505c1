/*
 * Fetches the share details of one channel on one device through share.device.DeviceShareGet.
 * build() serializes the channelId and deviceId on data with Gson and passes them to buildSaasApi.
 * Response.parseData maps the reply onto ResponseData, which carries the share quota, the validity
 * period and the owner account, plus one ShareInfosElement per user the channel is shared with.
 * DeviceShareGetPlus sends the same fields and third argument under a different method name.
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

public class DeviceShareGet extends SaasApiRequest {

    public DeviceShareGet() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.device.DeviceShareGet", new Gson().toJson(data), "1198294");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        public String channelId;                //通道ID
        /**
         * Gson omits a null channelId from the JSON, so leaving it unset sends only deviceId.
         */
        public String deviceId;                 //设备ID

        public RequestData(){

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
                // A JsonParseException is printed and swallowed, so data stays null. A missing
                // field, by contrast, only gives null for that String.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Every scalar in this class, including counts, days and times, is a String. A JSON number
         * such as 5 is read as "5", and no date parsing happens for beginTime or endTime.
         */
        public String allowShareCount;                  //最大可分享数。
        public String beginTime;                        //有效期起始时间
        public String defaultNum;                       //默认数量。
        public String endTime;                          //有效期结束时间
        public String leftDays;                         //剩余天数
        public String leftShareCount;                   //剩余分享数。
        public String ownerAccount;                     //分享者账户
        public String shareCount;                       //已经分享的数目
        /**
         * Gson builds ResponseData through the no-arg constructor and keeps this initializer, so
         * the list is empty, not null, when the payload has no shareInfos key.
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<>();         //设备共享信息

        public ResponseData(){

        }

        public static class ShareInfosElement {
            public String account;                  //账户名
            public String accountHash;              //账户HASH
            public String accountStatus;            //账户状态
            public String friendAlias;              // 分享的用户通过此字段设置自己所在账户对应的分享备注名称（各用户独立）
            public String functions;                //功能集合。由功能枚举数字或者功能名称集合构成。
            public String nickname;                 // 用户昵称
            public String shareTime;                //分享时间
            public String userIcon;                 //用户图像
            public String userId;                   //被分享用户ID

            public ShareInfosElement(){

            }
        }
    }

}
