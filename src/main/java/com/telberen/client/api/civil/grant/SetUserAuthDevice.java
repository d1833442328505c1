/*
 * Sends a call that assigns device channels, given as channel and device code pairs, to one
 * authorization. build() serializes data with Gson under "civil.grant.SetUserAuthDevice" and
 * passes it to buildCivilApi. Response.parseData maps a reply carrying only _nouse.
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

public class SetUserAuthDevice extends CivilApiRequest {

    public static class RequestData {
        public static class AuthDevicesElement {
            public String channelId;
            /**
             * Both fields are strings, and a default Gson drops whichever is null from its JSON
             * object.
             */
            public String deviceCode;
        }

        public long authId;
        /**
         * One channel "1" on device "d1" with authId 2 serializes as
         * {"authId":2,"authDevices":[{"channelId":"1","deviceCode":"d1"}]}; an empty list still
         * sends "authDevices":[].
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
                // On a parse failure the trace is printed and data is left null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public SetUserAuthDevice() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body string is fixed here, so later edits to data need another build() call.
        String content = gson.toJson(data);
        return buildCivilApi("civil.grant.SetUserAuthDevice", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
