/*
 * Builds the device.manager.UserDeviceTransfer call, which carries a list of device ids together
 * with account and verification strings. build() serializes the request at that moment.
 * createResponse() supplies the Response that parses the reply.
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

public class UserDeviceTransfer extends SaasApiRequest {
    public static class RequestData {
        public String sendCodeAccount;
        public String validCode;
        public String acceptAccount;
        /**
         * Callers add ids to this list. Gson writes it as a JSON array in insertion order, so
         * adding "a" then "b" gives "deviceIds":["a","b"].
         */
        public List<String> deviceIds;
        public String deleteCloudAlarms;
        public String acceptUserId;
        public String deleteCloudRecords;

        public RequestData() {
            // Because the list starts empty and not null, an untouched request still sends
            // "deviceIds":[] instead of dropping the key, and callers can add to it without a null
            // check.
            deviceIds = new ArrayList<String>();
        }
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data;

    public UserDeviceTransfer() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        // The null string fields are left out of the JSON by Gson's defaults, but the list is
        // always present.
        return this.buildSaasApi("device.manager.UserDeviceTransfer", gson.toJson(data), "1069334");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();
            try {
                // The reply's only int defaults to 0 when missing. A parse error is printed and
                // leaves data null.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
