/*
 * Sends a deviceId as civil.device.TransferRecord and reads account and time strings from the
 * reply via Gson.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

//--转移设备销毁记录--
public class TransferRecord extends CivilApiRequest {

    public static class RequestData {
        public String deviceId;
    }

    public static class ResponseData {
        public String account;
        /**
         * Stored as text and not parsed into any time type.
         */
        public String time;
    }

    public static class Response  extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // If decoding throws, data remains null and only the stack trace is printed.
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.TransferRecord", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        // Each call returns a new Response, so results from earlier replies are not reused.
        return new Response();
    }
}
