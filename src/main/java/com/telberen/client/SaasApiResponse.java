/*
 * Parses a SaaS API response body of the form {"code":..., "desc":..., "data":{...}}, storing code
 * and desc in the inherited API result fields and passing the data object on to the subclass's
 * parseData.
 */
package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SaasApi请求响应
 *
 */
public abstract class SaasApiResponse extends TelberenResponse{

	/**
	 * Taken once per instance when it is constructed, so a later
	 * TelberenClientEnvironment.setLogger does not change the logger this response uses.
	 */
	private BaseLogger logger = TelberenClientEnvironment.getLogger();
	
	public SaasApiResponse() {

	}
	
	@Override
	public String getDateHeader() {
		// Matches the x-pcs-date header name that SaasApiRequest.sign writes on the request.
		return "x-pcs-date";
	}

	@Override
	public void parse() {
		try {
			// A body that is not JSON, or one lacking "code", "desc" or an object-valued "data",
			// throws JSONException and is only logged; fields assigned before the failing key keep
			// their new values and parseData is not called.
			JSONObject jobj = new JSONObject(getBody());
			
			this.apiRetCode = jobj.getInt("code");
			this.apiRetDesc = jobj.getString("desc");
			
			JSONObject data = jobj.getJSONObject("data");
			
			if(data != null)
			{
				parseData(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logger.e("SaasApiResponse parse fail.");
		}

	}
	
	public abstract void parseData(JSONObject data);

}
