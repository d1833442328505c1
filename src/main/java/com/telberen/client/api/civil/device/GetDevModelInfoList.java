/*
 * Maps civil.device.GetDevModelInfoList, which takes no meaningful input, to a list of model
 * entries plus a timestamp. build() serializes RequestData with Gson, and the Response's parseData
 * fills ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDevModelInfoList extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetDevModelInfoList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData
	{
		/**
		 * The only field, an int, so the body always carries "_nouse" with 0 unless it is set.
		 */
		public int _nouse;
	}
	
	public static class Response extends CivilApiResponse
	{
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
			
			Gson gson = new Gson();

			try{
				this.data = gson.fromJson(data.toString(), ResponseData.class);
				
			}catch( JsonParseException e ){

				e.printStackTrace( );
			}
		}
	}
	
	public static class ResponseData
	{
		public List<ModelsElement> models = new ArrayList<ModelsElement>();
		/**
		 * A long, so values beyond the int range, up to 9,223,372,036,854,775,807, parse without
		 * error.
		 */
		public long timeStamp;

		public static class ModelsElement
		{
			public String logoUrl;
			public String modelName;
			public String deviceModel;
		}
	}
}
