/*
 * Wraps "device.manager.DevicepLinkagesDel". For one device channel, a list of linked device and
 * channel pairs is sent, and the reply maps into a ResponseData holding only _nouse. The caller
 * fills data, including its linkages list, calls build(), then parses with the Response from
 * createResponse().
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DevicepLinkagesDel extends SaasApiRequest {

    public RequestData data = new RequestData();
    public boolean build() {
        return this.buildSaasApi("device.manager.DevicepLinkagesDel", new Gson().toJson(this.data), "1212694");
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * Starts empty, so an untouched request sends "linkages":[]. Entries here carry no
         * hasPreset, unlike the DeviceLinkagesGet elements.
         */
        public List<DevicepLinkagesDel.RequestData.LinkagesElement> linkages = new ArrayList();

        public RequestData() {
        }

        public static class LinkagesElement {
            public String linkDeviceId;
            public String linkChannelId;
            public LinkagesElement() {
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public DevicepLinkagesDel.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();

            try {
                // Errors while mapping are printed and swallowed, leaving data null.
                this.data = gson.fromJson(jsonData.toString(), DevicepLinkagesDel.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
    public TelberenResponse createResponse() {
        return new DevicepLinkagesDel.Response();
    }
}
