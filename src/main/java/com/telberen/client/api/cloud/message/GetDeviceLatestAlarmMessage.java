/*
 * Asks the SaaS API for the latest alarm messages of a set of devices. The caller fills
 * data.deviceList. build() serializes it with Gson and passes it to buildSaasApi under the
 * cloud.message.GetDeviceLatestAlarmMessage method name and its fixed request type.
 * createResponse() supplies a Response whose parseData binds the reply onto ResponseData. The
 * nested classes carry no Gson annotations, so their field names are the JSON keys on the wire,
 * and data must be filled before build() because it is serialized at that moment.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDeviceLatestAlarmMessage extends SaasApiRequest {

    /**
     * Created up front so callers can add devices straight away; only its contents at the time of
     * build() reach the request.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        final String method = "cloud.message.GetDeviceLatestAlarmMessage";
        String requestType = "1141412";
        String jsonData = new Gson().toJson(data);
        // The boolean from buildSaasApi is returned unchanged; this class adds no checks of its
        // own.
        boolean success = buildSaasApi(method, jsonData, requestType);
        return success;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject rspObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(rspObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<AlarmListElement> alarmList;

        public ResponseData() {
            // Gson builds this through the no-arg constructor, so a reply without an alarmList key
            // leaves an empty list; an explicit JSON null still sets it to null.
            alarmList = new ArrayList<AlarmListElement>();
        }

        public static class AlarmListElement {
            public String deviceId;
            public List<ChnAlarmsElement> chnAlarms;
            public List<ApAlarmsElement> apAlarms;

            public AlarmListElement() {
                // Both alarm lists start empty for the same reason, so a device entry missing one
                // kind of alarm needs no null check.
                chnAlarms = new ArrayList<ChnAlarmsElement>();
                apAlarms = new ArrayList<ApAlarmsElement>();
            }

            public static class ChnAlarmsElement {
                public String channelId;
                public String token;
                public String type;
                public String time;
                public String name;
                public String title;
                public String thumbUrl;
                public String lrecordStopTime;
                public String remark;
                public List<String> picUrl;
                public List<DetectElement> detect;
                public int unread;
                /**
                 * alarmId and alarmIdStr are bound independently from their own keys; Gson does
                 * not derive one from the other.
                 */
                public long alarmId;
                public String alarmIdStr;

                public ChnAlarmsElement() {
                    picUrl = new ArrayList<String>();
                    detect = new ArrayList<DetectElement>();
                }

                public static class DetectElement {
                    public String type;
                    public String result;
                }
            }

            /**
             * No explicit constructor; Gson uses the implicit one, so absent keys leave Strings
             * null, numbers 0 and hasLinkage false.
             */
            public static class ApAlarmsElement {
                public String apId;
                public String apType;
                public String type;
                public String title;
                public String name;
                public String time;
                public long alarmId;
                public int unread;
                public boolean hasLinkage;
            }
        }
    }


    public static class RequestData {
        public List<DeviceListElement> deviceList;

        /**
         * Starts empty, so a request built without adding devices serializes as {"deviceList":[]}.
         */
        public RequestData() {
            deviceList = new ArrayList<DeviceListElement>();
        }

        public static class DeviceListElement {
            public String deviceId;
            public List<String> channelIds;
            public List<String> apIds;

            /**
             * Both id lists start empty, so a device added without ids still sends both keys as
             * empty arrays instead of omitting them.
             */
            public DeviceListElement() {
                channelIds = new ArrayList<String>();
                apIds = new ArrayList<String>();
            }
        }
    }
}
