/*
 * Fetches model details via civil.device.GetDeviceModelInfo. build() serializes deviceModel with
 * Gson, and the Response's parseData maps the JSONObject onto ResponseData, which holds faqs and
 * moreDesc entry lists, a list of wifiConfigMode strings and scalar fields.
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

public class GetDeviceModelInfo extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetDeviceModelInfo", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData
	{
		public String deviceModel;
	}
	
	public static class Response extends CivilApiResponse
	{
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
			
			Gson gson = new Gson();

			try{
				// Gson parses the JSONObject's toString(); a JsonParseException is only printed,
				// leaving data unset.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
				
			}catch( JsonParseException e ){

				e.printStackTrace( );
			}
		}
	}
	
	public static class ResponseData
	{
		public String modelName;
		public String logoUrl;
		public List<FaqsElement> faqs = new ArrayList<FaqsElement>();
		public String deviceCatalog;
		public String brand;
		/**
		 * Plain strings; each JSON array item becomes one entry, and an absent key keeps this
		 * empty list.
		 */
		public List<String> wifiConfigMode = new ArrayList<String>();
		public List<MoreDescElement> moreDesc = new ArrayList<MoreDescElement>();
		/**
		 * An int, so a missing key reads as 0.
		 */
		public int type;
		public String wifiTransferMode;

		public static class MoreDescElement
		{
			public String picUrl;
			public String caption;
		}

		public static class FaqsElement
		{
			public String picUrl;
			public String furtherHelp;
			public String caption;
		}
	}
}
