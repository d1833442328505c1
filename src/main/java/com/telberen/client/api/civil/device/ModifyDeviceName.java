/*
 * Builds a civil.device.ModifyDeviceName call from the JSON of RequestData and decodes the reply
 * into ResponseData with Gson, through the Response that createResponse returns. Fields must be
 * set before build, which serializes them once.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

//--修改设备名称--
public class ModifyDeviceName extends CivilApiRequest {

    public static class RequestData {
        /**
         * All three fields are strings, so any left null are dropped from the JSON rather than
         * sent as null.
         */
        public String deviceId;
        public String channelId;
        public String name;
    }

    public static class ResponseData {
        public int _nouse;
    }
    public static class Response  extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.ModifyDeviceName", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
