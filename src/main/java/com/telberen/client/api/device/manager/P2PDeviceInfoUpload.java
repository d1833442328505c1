/*
 * Wraps "device.manager.P2PDeviceInfoUpload". A device's id, name, username and password are sent
 * together with a list of channels, each carrying an id, a name and a channelPictureMode string.
 * build() serializes the whole tree into one JSON string. createResponse() supplies the Response
 * that maps the reply into a ResponseData holding only _nouse.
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

public class P2PDeviceInfoUpload extends SaasApiRequest{
    public P2PDeviceInfoUpload.RequestData data = new P2PDeviceInfoUpload.RequestData();

    public boolean build() {
        return this.buildSaasApi("device.manager.P2PDeviceInfoUpload", new Gson().toJson(this.data), "983243");
    }


    public static class RequestData {
        public String deviceId;
        public String deviceName;
        public String deviceUsername;
        public String devicePassword;
        /**
         * Starts empty, so a request with no channels added sends "channels":[]. Each element is
         * written with its own field names as keys.
         */
        public List<P2PDeviceInfoUpload.RequestData.ChannelsElement> channels = new ArrayList();

        public RequestData() {
        }

        public static class ChannelsElement {
            public String channelId;
            public String channelName;
            public String channelPictureMode;

            public ChannelsElement() {
            }
        }
    }

    public static class ResponseData {
        public int _nouse;

        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public P2PDeviceInfoUpload.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();

            try {
                // Any JsonParseException is printed, not rethrown, and data stays null.
                this.data = gson.fromJson(jsonData.toString(), P2PDeviceInfoUpload.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public TelberenResponse createResponse() {
        return new P2PDeviceInfoUpload.Response();
    }

}
