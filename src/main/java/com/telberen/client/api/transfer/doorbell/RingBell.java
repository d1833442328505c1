/*
 * Sends a ring-bell request carrying a bell index for one device. The caller sets data.deviceId
 * and data.content.index, build() serializes them with url for buildSaasApi, and the Response from
 * createResponse() parses a reply holding only _nouse.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class RingBell extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public RingBell.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and data remains null.
                this.data = gson.fromJson(objData.toString(), RingBell.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/ring/bell/nty";
        public RingBell.RequestData.Content content = new RingBell.RequestData.Content();

        public static class Content {
            /**
             * A primitive int, so it is always present in the JSON. Unassigned, it is sent as 0.
             */
            public int index;
        }


    }


    public RingBell.RequestData data = new RingBell.RequestData();


    public RingBell() {
    }

    @Override
    public boolean build() {
        // With index 3 the payload is
        // {"deviceId":"d1","url":"/device/ring/bell/nty","content":{"index":3}}, built from data
        // as it stands at this call.
        return buildSaasApi("transfer.doorbell.RingBell", new Gson().toJson(data), "980200");
    }

    @Override
    public TelberenResponse createResponse() {
        return new RingBell.Response();
    }
}
