/*
 * Sends channelId, deviceId and recordSwitchStatus to
 * strategy.storage.DeviceCloudStorageStrategyRecordReportSwitchConfig and reads a result string
 * back.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceCloudStorageStrategyRecordReportSwitchConfig extends SaasApiRequest {
    public RequestData data;

    public DeviceCloudStorageStrategyRecordReportSwitchConfig() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    // Serialization happens inside build, so changing recordSwitchStatus after build does not
    // alter the request already built.
    return buildSaasApi("strategy.storage.DeviceCloudStorageStrategyRecordReportSwitchConfig", new Gson().toJson(data), "950020");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 通道编号
/// </summary> 
public String channelId;
/// <summary> 
/// 设备编号
/// </summary> 
public String deviceId;
/// <summary> 
/// 录像上报开关
/// </summary> 
public String recordSwitchStatus;

    }

    public static class ResponseData {
        public String result;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // On a JsonParseException only the printed stack trace records the failure; data
                // stays as it was.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
