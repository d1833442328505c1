/*
 * Wraps the user.face.ClearUpFamilyFaces call, which takes no real input: build() sends the
 * placeholder RequestData, and the Response parses a reply with no used fields.
 */
package com.telberen.client.api.user.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ClearUpFamilyFaces extends SaasApiRequest
{
	public static class RequestData {
		/**
		 * Gson writes int fields even at their default, so this serializes as {"_nouse":0} and the
		 * request body is never an empty object.
		 */
		public int _nouse;
	}
	
	public static class ResponseData {
		public int _nouse;
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.face.ClearUpFamilyFaces", new Gson().toJson(data), "788307");
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
    @Override
    public TelberenResponse createResponse() {
    	return new Response();
	}
}
