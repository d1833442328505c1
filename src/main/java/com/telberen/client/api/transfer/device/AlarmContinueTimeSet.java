/*
 * Sets how long a device's alarm lasts. The caller sets deviceId and data.content.time, and
 * build() serializes them under the url, passing the JSON to buildSaasApi. The reply is mapped
 * onto a ResponseData that carries no value.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设置设备报警持续时间
 */
public class AlarmContinueTimeSet extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/alarm/continu/time/config";
        public String deviceId;
        public Content content;

        /**
         * Creating Content here lets callers write data.content.time directly; Gson omits time if
         * it is left null.
         */
        public RequestData()
        {
            content = new Content();
        }

        public static class Content
        {
            //时间
            public String time;

        }
    }
    public static class ResponseData
    {
        /**
         * The reply's body is not used; _nouse stays 0 unless a key of that name arrives.
         */
        public int _nouse;

    }
    public RequestData data;
    public AlarmContinueTimeSet()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.AlarmContinueTimeSet", jsonContent, "1075774");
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
                // data remains null if mapping fails.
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
