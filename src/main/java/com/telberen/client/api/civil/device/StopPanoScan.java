/*
 * Sends a single deviceId as civil.device.StopPanoScan and parses the reply into ResponseData with
 * Gson.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

//--停止设备扫描操作 --
// 请求命令格式命令格式： civil.device.StopPanoScan
public class StopPanoScan extends CivilApiRequest {

    public static class RequestData {
        /**
         * With deviceId "d1" the body is {"deviceId":"d1"}, and if it is null the body is {}.
         */
        public String deviceId;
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
                // The whole object passed in is turned back into a string and reparsed by Gson,
                // and only a key named _nouse is kept.
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.StopPanoScan", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        // A fresh Response is made on each call, so data from one reply does not carry into the
        // next.
        return new Response();
    }
}
