/*
 * Submits a strategy definition of seven string fields to
 * strategy.storage.CreateCloudStorageStrategy; the reply is decoded into ResponseData, whose only
 * field is an int named _nouse.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CreateCloudStorageStrategy extends SaasApiRequest {
    public RequestData data;

    public CreateCloudStorageStrategy() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    // Every request field is a String, so numbers such as serviceTime or recordSaveDays must be
    // set as text, for example "30", and are sent quoted; fields left null are omitted.
    return buildSaasApi("strategy.storage.CreateCloudStorageStrategy", new Gson().toJson(data), "1129960");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 策略id
/// </summary> 
public String strategyId;
/// <summary> 
/// 通道id
/// </summary> 
public String channelId;
/// <summary> 
/// 设备id
/// </summary> 
public String deviceId;
/// <summary> 
/// 策略类型
/// </summary> 
public String strategyType;
/// <summary> 
/// 服务时长
/// </summary> 
public String serviceTime;
/// <summary> 
/// 码流类型
/// </summary> 
public String streamType;
/// <summary> 
/// 录像保存天数
/// </summary> 
public String recordSaveDays;

    }

    public static class ResponseData {
        /**
         * Stays 0 when the reply lacks a _nouse key, and Gson ignores any other reply keys.
         */
        public int _nouse;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
