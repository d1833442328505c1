/*
 * Sends the civil.storage.SetStorageStrategy call. build() serializes the caller-filled data
 * object with Gson and passes it with the method name to the inherited buildCivilApi. The Response
 * from createResponse() then maps the reply into ResponseData.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetStorageStrategy extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Serialization happens at call time, so data must be filled first. Gson omits null
        // strings, but the primitive strategyId is always written, as 0 if unset.
        return buildCivilApi("civil.storage.SetStorageStrategy", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new SetStorageStrategy.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String cardNo;
        public long strategyId;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // On malformed JSON, data is left unassigned, so a fresh Response keeps null.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        // Interface does not provide param, don't fill.
        public int _nouse;
    }
}
