/*
 * Requests an image validation code of a given size via civil.common.GetImageValidCode. build
 * serializes data with Gson for buildCivilApi. The Response from createResponse parses the reply's
 * codeId, image and expiredTime.
 */
package com.telberen.client.api.civil.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
get imageValidCode
	
*/
public class GetImageValidCode extends CivilApiRequest {
	
	public static class RequestData{
		/**
		 * Gson always writes primitives, so unset dimensions go out as {"width":0,"height":0}.
		 */
		public int width;
		public int height;

	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		public String codeId;
		/**
		 * Gson copies the reply's image value as plain text, with no conversion.
		 */
		public String image;
		public int    expiredTime;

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
		return buildCivilApi("civil.common.GetImageValidCode", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
