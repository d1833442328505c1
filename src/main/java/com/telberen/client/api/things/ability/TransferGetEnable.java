/*
 * Builds the things.ability.TransferGetEnable request, which asks a device which of its modules
 * and channel modules are enabled, and parses the reply. Callers fill the public data tree. build
 * then serializes it with Gson, passes the method name and that JSON to buildCivilApi, and returns
 * its result. createResponse supplies a Response whose parseData maps the reply's JSON object onto
 * ResponseData. Gson uses the Java field names as JSON keys, so renaming a field changes the wire
 * format.
 */
package com.telberen.client.api.things.ability;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/// @brief 获取子模块使能的区间列表的请求参数值对象
public class TransferGetEnable extends CivilApiRequest {

    @Override
    public boolean build() {
        // data is read when build runs, so every field must be set first. Gson leaves out null
        // fields, such as an unset deviceId.
        return buildCivilApi("things.ability.TransferGetEnable", new Gson().toJson(data));
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        // 设备ID
        public String deviceId;
        public TransferContent transferContent = new TransferContent();

        public static class TransferContent{
            // 子模块列表
            public List<DeviceElement> device = new ArrayList<DeviceElement>();

            public static class DeviceElement {
                // 支持gateway、system、acswitch、ap、alarmswitch
                public String type;
            }

            // 子设备列表
            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

            /**
             * In the request each channel names its modules as bare strings, while the reply
             * answers per module through ChannelsElement.detail with an enable value for each.
             */
            public static class ChannelsElement {
                // 子设备id
                public int channelId;
                // 子设备模块列表
                public List<String> type = new ArrayList<String>();
            }
        }
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                // On a JsonParseException the trace is only printed and data keeps its prior
                // value, which is null for a fresh Response, so readers of data have to allow for
                // null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferGetEnable.Response();
    }

    public static class ResponseData {
        // 子模块列表
        public List<DeviceElement> device = new ArrayList<DeviceElement>();

        public static class DeviceElement {
            // 支持 gateway、system、acswitch、ap、alarmswitch
            public String type;
            /**
             * @brief 子模块在指定时间内是否处于使能状态
             */
            public String enable;
        }

        // 子设备列表
        public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

        public static class ChannelsElement {
            // 子设备id
            public int channelId;
            public List<DetailElement> detail = new ArrayList<DetailElement>();

            // 子设备模块列表
            public static class DetailElement {
                // 支持alarm、motiondetection、privacymask、imageadjust、record等
                public String type;
                /**
                 * @brief 子模块在指定时间内是否处于使能状态
                 */
                public String enable;
            }
        }
    }

}
