/*
 * Wraps the user.face.DeleteFamilyFace call: build() sends data.fid as JSON, and the Response
 * parses a data object whose only field is a placeholder.
 */
package com.telberen.client.api.user.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteFamilyFace extends SaasApiRequest
{
	public static class RequestData {
		/**
		 * Set this before build(). If fid is left null, Gson drops it and the request JSON is {}
		 * with no fid key.
		 */
		public String fid;
	}
	
	public static class ResponseData {
		public int _nouse;
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.face.DeleteFamilyFace", new Gson().toJson(data), "803528");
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
