/*
 * Asks an alarm device for the signal strength of several accessories at once. Accessory ids are
 * added to data.content.accessoryId, and build() serializes them as a JSON array under content.
 * parseData fills ResponseData.signal with one element per accessory reported.
 */
package com.telberen.client.api.transfer.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询设备信号强度
 */
public class AccessorySignalGet extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/alarmdevice/signal";
        public String deviceId;
        public Content content;

        public RequestData()
        {
            content = new Content();
        }

        /**
         * The list starts empty, so a request built without adding ids sends an empty array rather
         * than omitting the field.
         */
        public static class Content
        {
            // 外挂设备ID
            public List<String> accessoryId = new ArrayList<>();

        }
    }
    public static class ResponseData
    {
        public static class SignalElement
        {
            //外挂设备ID
            public String accessoryId;
            // 信号强度
            public int intensity;

        }
        public List<SignalElement> signal;

        /**
         * Gson calls this no-arg constructor, so if the reply has no signal key the list stays
         * empty instead of null.
         */
        public ResponseData()
        {
            signal = new ArrayList<>();
        }

    }
    public RequestData data;
    public AccessorySignalGet()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.alarmdevice.AccessorySignalGet", jsonContent, "1075774");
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
                // On failure only a stack trace is printed and data remains null.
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
