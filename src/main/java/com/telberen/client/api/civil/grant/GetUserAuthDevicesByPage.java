/*
 * Fetches devices and their channels with the same fields as the full device list, but the request
 * carries a string field named need in place of a placeholder int. build() serializes data with
 * Gson for "civil.grant.GetUserAuthDevicesByPage". Response.parseData maps the reply into nested
 * device and channel objects by field name.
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

public class GetUserAuthDevicesByPage extends CivilApiRequest {

    public static class RequestData {
        /**
         * A default Gson drops null strings, so if need is never set the body is {}.
         */
        public String need;
    }

    public static class ResponseData {
        public static class DevicesElement {
            public static class ChannelsElement {
                public int channelId;
                public String channelName;
                public boolean channelOnline;
                public int leftShareCount;
                public String channelPicUrl;
                /**
                 * Starts empty, and the reply's sharedUserIds array fills it with Long values.
                 */
                public List<Long> sharedUserIds = new ArrayList<>();
            }

            public String deviceId;
            public String deviceModel;
            public String name;
            public boolean online;
            public int status;
            public int channelNum;
            /**
             * Channels nest under each device, and a device without a channels key keeps this
             * empty list.
             */
            public List<ChannelsElement> channels = new ArrayList<>();
        }

        public List<DevicesElement> devices = new ArrayList<>();
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataobj) {
            Gson gson = new Gson();
            try {
                // If the reply cannot be parsed, the trace is printed and data is left null.
                this.data = gson.fromJson(dataobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetUserAuthDevicesByPage() {
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String content = gson.toJson(data);
        // The JSON is fixed here from the current value of need, so after changing need, call
        // build() again to get a new request.
        return buildCivilApi("civil.grant.GetUserAuthDevicesByPage", content);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
