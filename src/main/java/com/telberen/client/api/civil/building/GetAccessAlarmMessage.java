package com.telberen.client.api.civil.building;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pages through door-open records for one device, filtered by method, result and a time range.
 */
public class GetAccessAlarmMessage extends CivilApiRequest {

    /**
     * 方法名：getAccessAlarmMessage
     * 描述：获取开门记录
     */

    public static class RequestData {
        /**
         * 设备ID
         */
        public String deviceId; // 设备ID
        /**
         * 开门方式 0 - 全部，1 - 指纹，2 -刷卡，3 - 密码 ，4 - 开门按钮，5 - 远程开门， 6 - 蓝牙， 7 - NFC卡开门 ，8 - 二维码开门
         */
        public int method; // 开门方式 0 - 全部，1 - 指纹，2 -刷卡，3 - 密码 ，4 - 开门按钮，5 - 远程开门， 6 - 蓝牙， 7 - NFC卡开门 ，8 - 二维码开门
        /**
         * 开门结果 0 - 全部，1 - 开门成功， 2 - 开门失败
         */
        public String result; // 开门结果 0 - 全部，1 - 开门成功， 2 - 开门失败
        /**
         * 在这一记录之前的10拿到的是alarmId为7.3的10条记录
         */
        public long alarmId; // 在这一记录之前的10拿到的是alarmId为7.3的10条记录
        /**
         * 数量 -10代表拿老10条，10代表拿新10条
         */
        public int count; // 数量 -10代表拿老10条，10代表拿新10条
        /**
         * 开始时间
         */
        public long beginTime; // 开始时间
        /**
         * 结束时间
         */
        public long endTime; // 结束时间
    }

    public static class ResponseData {
        /**
         * Starts empty so a reply with no alarms field still gives an empty list, not null.
         */
        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

        public static class AlarmsElement {
            /**
             * 开门时间
             */
            public long time; // 开门时间
            /**
             * 开门方式 0 - 全部，1 - 指纹，2 -刷卡，3 - 密码 ，4 - 开门按钮，5 - 远程开门， 6 - 蓝牙， 7 - NFC卡开门 ，8 - 二维码开门
             */
            public int method; // 开门方式 0 - 全部，1 - 指纹，2 -刷卡，3 - 密码 ，4 - 开门按钮，5 - 远程开门， 6 - 蓝牙， 7 - NFC卡开门 ，8 - 二维码开门
            /**
             * 开门结果 0 - 全部，1 - 开门成功， 2 - 开门失败
             */
            public String result; // 开门结果 0 - 全部，1 - 开门成功， 2 - 开门失败
            /**
             * 开门人姓名
             */
            public String name; // 开门人姓名
            /**
             * 标识符
             */
            public long alarmId; // 标识符
        }
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject bodyObj) {
            Gson gson = new Gson();
            try {
                // Gson replaces the whole object, so alarms is null rather than empty when the
                // reply has an explicit null alarms field.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Primitive fields left unset go out as 0, which for method and result means "all" per the
     * field notes.
     */
    public RequestData data = new RequestData();

    public GetAccessAlarmMessage() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // count's sign picks the paging direction: -10 asks for the 10 older records, 10 for the
        // 10 newer ones.
        return buildCivilApi("civil.building.GetAccessAlarmMessage", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
