/*
 * Files a device unbind application under civil.device.AddUnbindApply. It carries the device code,
 * applicant, phone number and four picture URLs. build serializes data with Gson for
 * buildCivilApi, and createResponse returns a Response whose parseData reads the reply into
 * ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
* add device unbind apply
	
*/
public class AddUnbindApply extends CivilApiRequest {
	
	public static class RequestData {
		/**
		 * Every field here is a String, so Gson leaves out each one that is not set. An untouched
		 * RequestData serializes as {}.
		 */
		public  String deviceCode;
		public  String applicant;
		public  String phoneNum;
		public  String signPicUrl;
		public  String idFrontPicUrl;
		public  String idBackPicUrl;
		public  String devicePicUrl;

	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData {
		public int _nouse;

	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(jsonData.toString(), ResponseData.class);
			} catch (JsonParseException e) {		
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
	    String jsonData = gson.toJson(data);
		return buildCivilApi("civil.device.AddUnbindApply", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
