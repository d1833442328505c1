/*
 * Adds devices to or removes them from a group through civil.group.SetGroupDevices. The caller
 * fills groupId, operation and the devices list, and build() serializes data with Gson for
 * buildCivilApi. The Response from createResponse() parses a reply that holds only the _nouse int.
 */
package com.telberen.client.api.civil.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *往分组添加或移除设备接口
 */
public class SetGroupDevices extends CivilApiRequest {

    public RequestData data = new RequestData();

    /**
     * 分配的对象信息
     */
    public static class RequestData {
        /**
         * 分组ID
         */
        public long groupId;
        /**
         * 0添加 1移除
         * */
        public int operation;

        /**
         * Starts empty, so an unfilled list is sent as [], and each entry carries its own
         * ownerFlag.
         */
        public List<DevicesElement> devices = new ArrayList<DevicesElement>();

        /**
         * A null channelId is omitted from the JSON entirely, which differs from sending "".
         */
        public static class DevicesElement {
            /**
             * @param deviceCode 设备ID
             */
            public String deviceCode;
            /**
             * @param channelId 通道ID, 切记为了和整数0作区分，没有通道号填空字符串
             */
            public String channelId;
            /**
             * @param ownerFlag 是否是主人 0 free, 1 owner
             */
            public int ownerFlag;
        }
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }


    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Each device becomes an object such as {"deviceCode":"d1","channelId":"","ownerFlag":1}
        // inside the devices array.
        return buildCivilApi("civil.group.SetGroupDevices", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
