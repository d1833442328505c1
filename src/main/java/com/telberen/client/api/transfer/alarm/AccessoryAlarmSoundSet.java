/*
 * Sets the alarm sound for a device's accessories by sending the sound string under content. Fill
 * data, call build, which serializes it with Gson and passes it with a fixed name and code to
 * buildSaasApi, then let the Response from createResponse parse the reply into a ResponseData
 * holding a single int field.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//http://domain:port/device/accessory/sound/config	配置客户端报警配件声音
public class AccessoryAlarmSoundSet extends SaasApiRequest {
	public RequestData data = new RequestData();	
	@Override
	public boolean build(){
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.AccessoryAlarmSoundSet",
				gson.toJson(data),
				"1076404");
	}
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {

		public final String url = "/device/accessory/sound/config";
		public String deviceId;
		/**
		 * Created eagerly so callers can assign data.content.sound directly; with sound unset the
		 * request still sends content as an empty object {}.
		 */
		public Content content = new Content();	
		public static class Content{		
			public String sound;			
		}
	}
	
	public static class ResponseData {	
		public int _nouse;
	}
	/*
	 * Response
	 * */
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json){
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

}
