/*
 * Wraps "device.manager.DeviceLinkagesGet". A device and channel are sent, and the reply's
 * linkages array is mapped into a list of LinkagesElement entries, each naming a linked device, a
 * channel and a hasPreset value. The caller sets data, calls build(), then parses through the
 * Response given by createResponse().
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

public class DeviceLinkagesGet extends SaasApiRequest {
    public DeviceLinkagesGet.RequestData data = new DeviceLinkagesGet.RequestData();

    public boolean build() {
        return this.buildSaasApi("device.manager.DeviceLinkagesGet", new Gson().toJson(this.data), "1212745");
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public RequestData() {
        }
    }

    public static class ResponseData {
        /**
         * Starts as an empty list because Gson builds ResponseData through its no-arg constructor.
         * A reply without a linkages key therefore still yields a non-null empty list.
         */
        public List<LinkagesElement> linkages = new ArrayList();
        public ResponseData() {
        }

        public static class LinkagesElement {
            public String linkDeviceId;
            public String linkChannelId;
            public int hasPreset;
            public LinkagesElement() {
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public DeviceLinkagesGet.ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(jsonData.toString(), DeviceLinkagesGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public TelberenResponse createResponse() {
        return new DeviceLinkagesGet.Response();
    }
}
