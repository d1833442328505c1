/*
 * Pages through call records for one device. The caller sets deviceId, an anchor alarmId, a signed
 * count and a time window, and build serialises them under civil.building.GetKeyPressAlarmMessage.
 * The Response fills the alarms list with a time, name and alarmId for each record. The alarmId of
 * a returned record is the same kind of value the request takes as its anchor.
 */
package com.telberen.client.api.civil.building;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetKeyPressAlarmMessage extends CivilApiRequest {

    /**
     * 方法名：getKeyPressAlarmMessage
     * 描述：获取呼叫记录
     */

    public static class RequestData {
        /**
         * 设备Id
         */
        public String deviceId; // 设备Id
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
         * Gson builds ResponseData through its no-argument constructor, so a reply with no alarms
         * key gives an empty list instead of null.
         */
        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

        /**
         * One entry per record. Per the request field notes, count 10 asks for ten newer records
         * and -10 for ten older ones, relative to the alarmId sent.
         */
        public static class AlarmsElement {
            /**
             * 呼叫时间
             */
            public long time; // 呼叫时间
            /**
             * 木门名称
             */
            public String name; // 木门名称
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
                // On a parse error data stays null rather than holding an empty list, so a null
                // check comes before reading alarms.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetKeyPressAlarmMessage() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // alarmId, count, beginTime and endTime are primitives and always appear, as 0 when unset,
        // while a null deviceId is left out.
        return buildCivilApi("civil.building.GetKeyPressAlarmMessage", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
