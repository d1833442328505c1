/*
 * Sends civil.message.DeleteAlarmMessage with a filter made of channel, device, read flag, a time
 * range and an explicit id list; the reply is mapped onto a ResponseData that holds only _nouse.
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

public class DeleteAlarmMessage extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        /**
         * readFlag, beginTime and endTime are primitives, so they are always present in the JSON
         * and go out as 0 when not set; only the String fields can be left out, by staying null.
         */
        public int readFlag;
        public String deviceId;
        public long beginTime;
        public long endTime;
        public List<Long> deleteIds = new ArrayList<Long>();
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.message.DeleteAlarmMessage",
                gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
