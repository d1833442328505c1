/*
 * Fetches snapshots with civil.message.GetGrowupSnaps: the request gives channel, device, a
 * beginTime to endTime range, a count and a snapId, and the reply is a list of snaps with picture
 * and thumbnail URLs, times and device ids.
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

public class GetGrowupSnaps extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * The four numeric fields are primitives and are always serialized; each is 0 if the
         * caller does not set it.
         */
        public long beginTime;
        public long endTime;
        public int count;
        public long snapId;
    }

    public static class ResponseData {
        public static class SnapsElement {
            public String channelDeviceId;
            public String channelId;
            public String name;
            public String picurl;
            public long snapId;
            public String thumbUrl;
            /**
             * time is a long holding the value as sent; localDate is a separate String field.
             */
            public long time;
            public String deviceId;
            public String localDate;
        }

        public List<SnapsElement> snaps = new ArrayList<SnapsElement>();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                // parseData returns normally after a parse failure, with data still null.
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.message.GetGrowupSnaps", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
