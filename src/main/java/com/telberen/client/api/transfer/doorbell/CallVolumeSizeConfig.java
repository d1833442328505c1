/*
 * Sets the call volume of a device as a percentage. The caller fills data.deviceId and
 * data.content.percent, build() serializes them with url for buildSaasApi, and Response.parseData
 * binds a reply with only _nouse.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CallVolumeSizeConfig extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public CallVolumeSizeConfig.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException data stays null after the trace is printed.
                this.data = gson.fromJson(objData.toString(), CallVolumeSizeConfig.ResponseData.class);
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
        public final String url = "/device/call/size/config";
        public CallVolumeSizeConfig.RequestData.Content content = new CallVolumeSizeConfig.RequestData.Content();

        public static class Content {
            /**
             * An int with no range check here, so any value, including negatives or values above
             * 100, goes out as given. Unassigned, it is sent as 0.
             */
            public int percent;
        }


    }


    public CallVolumeSizeConfig.RequestData data = new CallVolumeSizeConfig.RequestData();


    public CallVolumeSizeConfig() {
    }

    @Override
    public boolean build() {
        // With percent 60 the payload is
        // {"deviceId":"d1","url":"/device/call/size/config","content":{"percent":60}}.
        return buildSaasApi("transfer.doorbell.CallVolumeSizeConfig", new Gson().toJson(data), "896401");
    }

    @Override
    public TelberenResponse createResponse() {
        return new CallVolumeSizeConfig.Response();
    }
}
