/*
 * Sends the AlarmEnableGet call for the device in data.deviceId and maps the reply into a device
 * name, a device-wide list of alarm type strings, and per-channel entries that each pair a
 * channelid with a list of type/subtype pairs. Gson handles both directions, and the Response from
 * createResponse carries the parsed ResponseData.
 */
package com.telberen.client.api.things.easy4ipdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlarmEnableGet extends SaasApiRequest {

    public static class RequestData {
        public String deviceId;
    }

    public RequestData data = new RequestData();

    public static class ResponseData {
        public static class ChannelsElement {
            public static class ChannelalarmtypeElement {
                public String subtype;
                public String type;
            }
            /**
             * Gson matches field names to reply keys exactly and case-sensitively by default, so a
             * reply key spelled "channelId" would leave this at 0.
             */
            public int channelid;
            public List<ChannelalarmtypeElement> channelalarmtype = new ArrayList<>();
        }
        public List<String> alarmtype = new ArrayList<>();
        /**
         * A reply without these keys leaves the lists empty, but an explicit JSON null sets them
         * to null, so both cases can reach callers.
         */
        public List<ChannelsElement> channels = new ArrayList<>();
        public String devicename;
    }

    public static class Response extends SaasApiResponse {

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

    public AlarmEnableGet(){
        super();
    }

    @Override
    public boolean build() {
        return buildSaasApi("things.easy4ipdevice.AlarmEnableGet", new Gson().toJson(data), "1105471");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
