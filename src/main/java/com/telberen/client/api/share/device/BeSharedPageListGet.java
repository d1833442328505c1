/*
 * Requests one page of shared devices, optionally limited to one owner, through
 * share.device.BeSharedPageListGet. The caller sets the paging fields on data and calls build(),
 * which serializes them with Gson for buildSaasApi. Response.parseData maps the reply onto a list
 * of devices, each with its channels and AP entries. SharedPageListGet passes the same third
 * argument and has reply classes with the same fields, but it filters by acceptUserId instead of
 * ownerId.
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

public class BeSharedPageListGet extends SaasApiRequest {

    public BeSharedPageListGet() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.device.BeSharedPageListGet", new Gson().toJson(data), "1000155");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        /**
         * bindId, limit and needApInfo are primitives, so Gson always writes them. Left unset,
         * they go out as 0, 0 and false.
         */
        public long bindId;                     //分页id
        /**
         * The only request field that can be omitted: when it is null, Gson drops the key.
         */
        public String ownerId;                  //指定账号ID时，获取指定账号共享设备
        public int limit;                       //分页大小
        public boolean needApInfo;              //是否需要返回AP共享信息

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
                // A JsonParseException is printed and swallowed, so data stays null.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Empty by default, so a page with no deviceList key parses to zero devices rather than
         * null.
         */
        public List<DeviceListElement> deviceList = new ArrayList<>();       //共享设备列表

        public ResponseData(){

        }

        public static class DeviceListElement {
            public long bindId;                    //绑定ID
            public String deviceId;                 //摄像机ID
            public String deviceModel;              //摄像机ModelID
            public String name;                     //设备别名
            /**
             * Both lists start empty, so a device whose JSON has no channels or apList key keeps
             * an empty list.
             */
            public List<ChannelsElement> channels = new ArrayList<>();          //通道信息(注意，客户端根据ModelID 的type 和通道的type,确定设备类型和通道类似)
            /**
             * Fully qualified name of the ApListElement nested below; it is the same type the
             * short name would give.
             */
            public List<com.telberen.client.api.share.device.BeSharedPageListGet.ResponseData.DeviceListElement.ApListElement> apList = new ArrayList<com.telberen.client.api.share.device.BeSharedPageListGet.ResponseData.DeviceListElement.ApListElement>();

            public DeviceListElement(){

            }

            public static class ChannelsElement {
                public String ability;                  //能力集合
                public String channelId;                //通道号
                public String channelName;              //通道名称
                public String shareFunctions;           //共享功能集合
                public String shareStatus;              //是否共享
                /**
                 * A String, so the online codes compare as "0", "1" and "2", not as ints.
                 */
                public String status;                   //状态信息：用于标示是否在线。在线在0，不在线1,lost在线2

                public ChannelsElement(){

                }
            }

            public static class ApListElement {
                public String apCapacity;                   //AP容量
                public String apEnable;                     //AP是否启用
                public String apId;                         //AP编号
                public String apModel;                      //AP型号
                public String apName;                       // AP名称
                /**
                 * The one int in this element. A missing key leaves 0, and a non-numeric value
                 * makes Gson throw; parseData catches and prints that exception, leaving data
                 * null.
                 */
                public int apStatus;                        //ap状态
                public String apType;                       //AP类型
                public String apVersion;                    //AP版本
                public String shareFunctions;               //共享功能集合

                public ApListElement(){

                }
            }
        }
    }

}
