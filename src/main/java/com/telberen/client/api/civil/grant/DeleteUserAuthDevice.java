/*
 * Sends a call that removes device channels from one authorization. The request holds the
 * authorization id plus a list of channel and device code pairs. build() serializes them with Gson
 * under "civil.grant.DeleteUserAuthDevice", and Response.parseData maps the reply into a
 * ResponseData that holds only _nouse.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteUserAuthDevice extends CivilApiRequest {

    public static class RequestData {
        public static class AuthDevicesElement {
            public String channelId;
            /**
             * Each element becomes a JSON object with channelId and deviceCode keys, and a default
             * Gson leaves out whichever of them is null.
             */
            public String deviceCode;
        }

        public long authId;
        /**
         * The list starts empty, so if no elements are added the request still sends
         * "authDevices":[] rather than leaving the key out.
         */
        public List<AuthDevicesElement> authDevices = new ArrayList<>();
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // On a parse failure the trace is printed and data stays null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public DeleteUserAuthDevice() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.DeleteUserAuthDevice", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
