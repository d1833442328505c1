/*
 * Sends a list of device ids, each wrapped in its own element object, and reads back a list
 * pairing device ids with picture URLs. build serializes the request list, and parseData binds the
 * reply list.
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

public class GetAiPictureUrl extends SaasApiRequest {

    public static class RequestData {
        public List<DeviceListElement> deviceList;

        /**
         * Each id sits in its own object, so two devices serialize as
         * "deviceList":[{"deviceId":"d1"},{"deviceId":"d2"}] rather than as a plain string array.
         */
        public static class DeviceListElement {

            public String deviceId;
        }

        public RequestData() {
            deviceList = new ArrayList<DeviceListElement>();
        }
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.GetAiPictureUrl", json, "1051880");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public List<PicListElement> picList;

        public static class PicListElement {

            public String deviceId;

            public String picUrl;
        }

        /**
         * Each reply entry carries its own deviceId, so entries can be related to the request by
         * id; the list stays empty, not null, when the reply omits picList.
         */
        public ResponseData() {
            picList = new ArrayList<PicListElement>();
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsobj) {

            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
