package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Starts or cancels a countdown on one channel of a device. data holds the channel and device ids,
 * the cancel flag, the ON/OFF operation to perform and an HH:MM delay. Gson serializes it for
 * buildCivilApi, and the reply holds only a placeholder.
 */
public class SetZBDeviceCountDown extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new SetZBDeviceCountDown.Response();
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.zb.SetZBDeviceCountDown", new Gson().toJson(data));
	}
	
	public static class Response extends CivilApiResponse {
		public ResponseData data;
	
	@Override
	public void parseData(JSONObject dataObj) {
		Gson gson = new Gson();
		try {
			data = gson.fromJson(dataObj.toString(), ResponseData.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	};
	
	}

	public static class RequestData {
	 	public String channelId; //通道id 
	 	public String deviceId; 
	 	/**
	 	 * As a primitive, this is always written to the body, so leaving it unset sends 0.
	 	 */
	 	public int cancel; //0开启 1取消 
	 	public String operation; //ON/OFF 
	 	public String cdTime; //HH:MM 
 	}

	public static class ResponseData {
	 	public int _nouse;
 	}

}
