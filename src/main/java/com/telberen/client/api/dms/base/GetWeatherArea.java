/*
 * Fetches a device's region as Province, City and Area strings with a GET, and parses the XML
 * reply into Response.data. data.devId must be set before build(), which hands the command and XML
 * body to buildDmsApi.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 获取平台自动获取的地区信息接口
 * 
 */
public class GetWeatherArea extends DmsApiRequest {

	// Get
	public static class RequestData {
		public final String METHOD = "GET";
		/**
		 * The path segment sent is "region", not the class name, for example "GET
		 * /device/d1/region".
		 */
		public final String CMD = "region";

		public String devId; // 设备id
		public String optional; // body的key

		public RequestData() {
			body = new Body();
		}

		public static class Body {
			public int _nouse;
		}

		public Body body;
	}

	public static class ResponseData {
		public String Province;
		public String City;
		public String Area;
	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// A reply without a body section leaves data null, so all three strings are then
			// unavailable.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public GetWeatherArea(){

	}
	
    public boolean build() {
    	String cmd = data.METHOD + " " + "/device/" + data.devId + "/" + data.CMD;
    	
    	if (data.optional != null ){
    		cmd += "/" + data.optional;
    	}
        
		HSxml hsxml = new HSxml();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>"
				+ hsxml.toXml(data.body) + "</body>";
		return buildDmsApi(cmd, xml);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
