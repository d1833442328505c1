/*
 * Each entry in this request carries a userId where SetDeviceShare uses a username. The whole
 * RequestData is serialized with Gson and sent as civil.device.SetDeviceSharePlus, and the reply
 * is parsed into ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetDeviceSharePlus extends CivilApiRequest {

    public static class RequestData {

        public static class ShareInfosElement {
            /**
             * A null userId is omitted from that entry's JSON, but operation and activeTime still
             * appear.
             */
            public String userId;
            public int operation;
            public long activeTime;
            public String functions;
        }

        public String deviceId;
        public String channelId;
        /**
         * The list starts empty, so building without adding entries sends "shareInfos":[].
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<> ();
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
                // A reply that Gson cannot map onto ResponseData leaves data unassigned and only
                // prints the trace.
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.SetDeviceSharePlus", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
