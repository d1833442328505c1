/*
 * Builds the request that names cloud recordings to delete one by one and reads the reply. The
 * caller adds RecordsElement entries to data.records. build() turns data into JSON with Gson for
 * buildSaasApi, and createResponse() gives the Response that parseData fills.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCloudRecordByRecordIds extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;      // 设备ID
        public String channelId;     // 设备通道ID
        public String type;          // 录像类型
        /**
         * Starts empty, so a request built without adding entries sends "records":[] rather than
         * leaving the key out.
         */
        public List<RecordsElement> records = new ArrayList<RecordsElement>();  // 删除录像的列表

        public static class RecordsElement {
            public long   recordId;   // 录像ID
            public String region;     // 录像区域
        }
    }

    public static class ResponseData {
        public int    _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // If Gson rejects the reply JSON, the exception is printed and data stays null, so
                // readers must check data before use.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean build() {

        Gson gson = new Gson();
        String strData = gson.toJson(this.data);

        return this.buildSaasApi("cloud.record.DeleteCloudRecordByRecordIds", strData, "813270");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
