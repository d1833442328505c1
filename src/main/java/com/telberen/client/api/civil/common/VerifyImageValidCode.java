/*
 * Submits a code for checking under civil.common.VerifyImageValidCode. build serializes data with
 * Gson for buildCivilApi. The Response from createResponse parses the reply into ResponseData.
 */
package com.telberen.client.api.civil.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
verify imageValidCode
	
*/
public class VerifyImageValidCode extends CivilApiRequest {
	
	public static  class RequestData {
		/**
		 * Any of codeId, code and method left null is dropped from the JSON by Gson rather than
		 * sent as null.
		 */
		public String codeId;
		public String code;
		public String method;

	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData {
		/**
		 * Only this key is read back from the reply, and it stays 0 when absent. A parse failure
		 * leaves data null.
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
		return buildCivilApi("civil.common.VerifyImageValidCode", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
