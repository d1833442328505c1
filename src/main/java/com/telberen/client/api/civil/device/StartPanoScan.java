/*
 * Sends deviceId and secretKey as civil.device.StartPanoScan via buildCivilApi and parses the
 * reply through the Response returned by createResponse.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

//--开始全景设备扫描操作 --
// 请求命令格式命令格式： civil.device.StartPanoScan
// 响应命令格式： civil.device.StartPanoScan
public class StartPanoScan extends CivilApiRequest {

    public static class RequestData {
        public String deviceId;
        /**
         * A null value is dropped from the JSON, which leaves only the deviceId key.
         */
        public String secretKey;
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
                // Only a key named _nouse is kept from the reply.
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // The Gson string is produced here, so both fields must be set before build is called.
        return super.buildCivilApi("civil.device.StartPanoScan", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
