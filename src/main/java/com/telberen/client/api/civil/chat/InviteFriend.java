/*
 * Sends an invitation addressed by phone number as civil.chat.InviteFriend. build serializes data
 * with Gson and returns buildCivilApi's result. createResponse supplies a Response whose parseData
 * reads the reply into ResponseData.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
invite a friend

*******/
public class InviteFriend extends CivilApiRequest {
	
	public static class RequestData{

		public String phoneNumber;

	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		/**
		 * This is the only field, so Gson ignores every other reply key, and data holds just 0
		 * when this key is absent.
		 */
		public int _nouse;

	}

	public static class Response extends CivilApiResponse{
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
		return buildCivilApi("civil.chat.InviteFriend", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
