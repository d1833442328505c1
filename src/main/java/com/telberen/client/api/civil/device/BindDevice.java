/*
 * Binds a device under civil.device.BindDevice, sending id, key, device username and password, a
 * code and a GPS position. build serializes data with Gson for buildCivilApi. createResponse
 * returns a Response that parses the reply into ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
bind device
	
*/
public class BindDevice extends CivilApiRequest {
	
	public static  class RequestData {

		public static class GpsInfo {
			public  double longitude;
			public  double latitude;

		}

		/**
		 * Created up front, so the position is always sent. Left unset, it serializes as
		 * {"longitude":0.0,"latitude":0.0}.
		 */
		public GpsInfo gpsInfo = new GpsInfo();
		public  String deviceId;
		public  String deviceKey;
		public  String deviceUsername;
		public  String devicePassword;
		public  String code;


	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		public int _nouse;

	}

	public static class Response extends CivilApiResponse{
		public ResponseData data;

		@Override
		public void parseData(JSONObject jsonData) {
			
			Gson gson = new Gson();
			
			try {
				// A reply that fails to parse prints a trace and leaves data null.
				data = gson.fromJson(jsonData.toString(), ResponseData.class);
			} catch (JsonParseException e) {		
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean build(){
		Gson gson = new Gson();
	    String jsonData = gson.toJson(data);
		return buildCivilApi("civil.device.BindDevice", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
