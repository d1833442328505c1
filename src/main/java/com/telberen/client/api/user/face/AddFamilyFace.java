/*
 * Wraps the user.face.AddFamilyFace call: a name and pic from data are sent as JSON, and the
 * reply's fid is read into ResponseData.
 */
package com.telberen.client.api.user.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AddFamilyFace extends SaasApiRequest
{
	public static class RequestData {
		public String name;
		public String pic;
	}
	
	public static class ResponseData {
		public String fid; // 人脸id
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.face.AddFamilyFace", new Gson().toJson(data), "802896");
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// On a JsonParseException the trace is printed and data stays null, so a null data
				// means the fid could not be read.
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
