/*
 * Reads the call volume of a device. build() serializes deviceId and url for buildSaasApi, and the
 * Response from createResponse() binds the reply's percent into ResponseData.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CallVolumeSizeQuery extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public CallVolumeSizeQuery.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // A reply {"percent":45} gives percent 45. If the key is absent percent reads 0,
                // so a 0 alone does not show that the value was sent. A JsonParseException leaves
                // data null.
                this.data = gson.fromJson(objData.toString(), CallVolumeSizeQuery.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int percent;

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/call/size/query";


    }


    public CallVolumeSizeQuery.RequestData data = new CallVolumeSizeQuery.RequestData();


    public CallVolumeSizeQuery() {
    }

    @Override
    public boolean build() {
        // data must hold deviceId before this call, since it is serialized here.
        return buildSaasApi("transfer.doorbell.CallVolumeSizeQuery", new Gson().toJson(data), "922583");
    }

    @Override
    public TelberenResponse createResponse() {
        return new CallVolumeSizeQuery.Response();
    }
}
