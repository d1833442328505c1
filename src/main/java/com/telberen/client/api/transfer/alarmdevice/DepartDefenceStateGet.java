/*
 * Reads the arm or disarm state reported for one accessory of an alarm device. The caller fills
 * deviceId and accessoryId, build() sends them with the url as JSON, and parseData maps the
 * reply's type onto ResponseData.
 */
package com.telberen.client.api.transfer.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询布撤防状态
 */
public class DepartDefenceStateGet extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/alarmdevice/sensor-state/";
        public String deviceId;
        public String accessoryId;
    }
    /**
     * type is held as a String, so a caller checks it against "0", "1" or "2" with equals, not as
     * a number.
     */
    public static class ResponseData
    {
        //type  0:未布防 1 布防 2 在家布防
        public String type;

    }
    public RequestData data;
    public DepartDefenceStateGet()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.alarmdevice.DepartDefenceStateGet", jsonContent, "1075774");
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
                // A failed mapping leaves data null after printing the trace.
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
