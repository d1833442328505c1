/*
 * Fetches per-channel alarm entries through civil.message.GetChnAlarmMessage; the request carries
 * only _nouse, and each returned entry carries a channel device's alarm type, time, unread count,
 * thumbnail and a contentEncrypt block.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetChnAlarmMessage extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        public static class ChnAlarmsElement {
            /**
             * Only holds the three strings from the reply; nothing in this class acts on them.
             */
            public static class ContentEncrypt {
                public String ruleVersion;
                public String encryptMode;
                public String keyMode;
            }

            public int type;
            public long time;
            public String channelDeviceId;
            public int unread;
            public String channelDeviceType;
            public String name;
            /**
             * Pre-created, so when an entry has no contentEncrypt key the field is an object of
             * null strings, not null; a JSON null there still replaces it.
             */
            public ContentEncrypt contentEncrypt = new ContentEncrypt();
            public String thumbUrl;
            public String deviceId;
            public String channelId;
            public String localDate;
        }

        public List<ChnAlarmsElement> chnAlarms = new ArrayList<ChnAlarmsElement>();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                // Parse errors are printed and swallowed, leaving data null.
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.message.GetChnAlarmMessage",
                gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
