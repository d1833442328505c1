/*
 * Sends the civil.storage.GetCardStorage call with a single card number. It binds the flat
 * strategy fields of the reply into ResponseData: name, limits, intervals, fee and the two storage
 * time limits.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetCardStorage extends CivilApiRequest {

    public static class RequestData{
        /**
         * The only request field. If it is null, the request body serializes to {}.
         */
        public String cardNo;
    }
    public RequestData data = new RequestData();
    
    /**
     * Fields are matched by name to the top-level keys of the reply. Unknown keys are ignored, and
     * missing keys leave 0, false or null.
     */
    public static class ResponseData{
        public long strategyId;
        public String name;
        public int timeLimit;
        /**
         * Declared as a String, unlike the int snapInterval below, so the reply must send it as
         * text or a value Gson can read as a string.
         */
        public String streamInterval;
        public int snapInterval;
        public String fee;
        public boolean hasTimeLimit;
        public int recordStorageTimeLimit;
        public int alarmStorageTimeLimit;
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
                // If the JSON does not fit these types, the JsonParseException is printed and data
                // remains null.
                data = gson.fromJson(x.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.storage.GetCardStorage", new Gson().toJson(data));
    }
}
