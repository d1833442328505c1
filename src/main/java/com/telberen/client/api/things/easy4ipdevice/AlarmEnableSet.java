/*
 * Sends AlarmEnableSet for data.deviceId, carrying the same devicename, alarmtype and channels
 * shape that AlarmEnableGet reads back. The nested element classes are separate types, so fetched
 * values must be copied into data element by element before build. The reply is parsed into a
 * ResponseData that holds only _nouse.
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

public class AlarmEnableSet extends SaasApiRequest {

    public static class RequestData {
        public static class ChannelsElement {
            public static class ChannelalarmtypeElement {
                public String subtype;
                public String type;
            }
            public int channelid;
            /**
             * Example: channelid 1 with one entry of type "a" and subtype "b" serializes as
             * {"channelid":1,"channelalarmtype":[{"subtype":"b","type":"a"}]}.
             */
            public List<ChannelalarmtypeElement> channelalarmtype = new ArrayList<>();
        }
        public List<String> alarmtype = new ArrayList<>();
        /**
         * Empty lists are written as [], so leaving alarmtype or channels untouched still sends
         * those keys with no elements.
         */
        public List<ChannelsElement> channels = new ArrayList<>();
        public String deviceId;
        public String devicename;
    }

    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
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

    public AlarmEnableSet(){
        super();
    }

    @Override
    public boolean build() {
        // The JSON is produced when build runs, so changes made to data after build are not in the
        // request.
        return buildSaasApi("things.easy4ipdevice.AlarmEnableSet", new Gson().toJson(data), "1105471");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
