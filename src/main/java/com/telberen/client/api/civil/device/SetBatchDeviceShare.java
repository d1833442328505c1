/*
 * Sends a list of deviceId/channelId pairs with one set of username, activeTime, operation and
 * functions values as civil.device.SetBatchDeviceShare, serialized by Gson. The Response from
 * createResponse parses the reply into ResponseData.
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

//--批量为用户分享设备--
public class SetBatchDeviceShare extends CivilApiRequest {

    public static class RequestData {

        public static class DevicesElement {
            public String deviceId;
            public String channelId;

        }
        /**
         * The list starts empty. An element whose channelId is null is written with only its
         * deviceId key.
         */
        public List<DevicesElement> devices = new ArrayList<> ();

        public String username;
        /**
         * activeTime and operation are primitives and are always sent, as 0 when unset. functions
         * is omitted while it is null.
         */
        public long activeTime;
        public int operation;
        public String functions;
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
        return super.buildCivilApi("civil.device.SetBatchDeviceShare", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
