/*
 * Builds the things.ability.TransferSetEnable request, which sends the wanted enable states for
 * device modules and channel modules, and parses its reply. build serializes the public data tree
 * with Gson into the JSON passed to buildCivilApi, so data must be filled first. createResponse
 * pairs it with a Response whose ResponseData holds only a single int field.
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

/// @brief 设置子模块使能的请求参数值对象
public class TransferSetEnable extends CivilApiRequest {

    @Override
    public boolean build() {
        return buildCivilApi("things.ability.TransferSetEnable", new Gson().toJson(data));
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
                /**
                 * @brief type子模块在指定时间内是否处于使能状态
                 */
                public String enable;
            }

            // 子设备列表
            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
            public static class ChannelsElement {
                // 子设备id
                public int channelId;
                /**
                 * Each channel carries DetailElement entries with both type and enable. This is
                 * the same shape as the response detail of TransferGetEnable, but the classes
                 * differ, so values read there are copied into these objects field by field.
                 */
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

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                // A parse failure is only printed, and data then stays null for a fresh Response.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferSetEnable.Response();
    }

    public static class ResponseData {
        /**
         * Gson ignores reply keys that have no matching field, so only a key named _nouse would be
         * read. Otherwise the int stays 0.
         */
        public int _nouse;
    }

}
