/*
 * Fetches call records for a device, sending a count, a starting record id and a timezone offset.
 * It parses each record's id, local time, title and status string.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCallRecordList extends SaasApiRequest {

    /**
     * count, callRecordId and timezoneOffset are primitives, so all three are sent as 0 even when
     * unset; only a null deviceId is left out.
     */
    public static class RequestData {
        public String deviceId;
        public int count;
        public long callRecordId;
        public int timezoneOffset;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.GetCallRecordList", json, "982967");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public List<CallRecordsElement> callRecords;

        public static class CallRecordsElement {
            public long callRecordId;
            public String localTime;
            public String title;
            public String status;
        }

        public ResponseData() {
            // Keeps callRecords non-null when the reply omits the key, so the caller can iterate
            // it without a null check; an explicit null in the reply still overrides this.
            callRecords = new ArrayList<CallRecordsElement>();
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsobj) {

            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
