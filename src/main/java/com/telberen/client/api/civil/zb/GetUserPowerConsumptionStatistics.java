/*
 * Fetches one power-use figure for the whole account. The request carries only a placeholder. The
 * reply has the same total and month shape as each channel entry in GetPowerConsumptionStatistics.
 * The request and parse steps match the other zb calls.
 */
package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetUserPowerConsumptionStatistics extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new GetUserPowerConsumptionStatistics.Response();
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.zb.GetUserPowerConsumptionStatistics", new Gson().toJson(data));
	}
	
	public static class Response extends CivilApiResponse {
		public ResponseData data;
	
		@Override
		public void parseData(JSONObject dataObj) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(dataObj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		};
	
	}

	public static class RequestData {
	 	/**
	 	 * Gson always writes this primitive, giving the body {"_nouse":0}.
	 	 */
	 	public int _nouse; 
	}

	public static class ResponseData {
	 	/**
	 	 * Reads 0.0 when the reply has no total. That is the same as a real zero reading, so this
	 	 * code cannot tell the two apart.
	 	 */
	 	public double total; 
	 	public List<Double> month = new ArrayList<Double>();
	}

}
