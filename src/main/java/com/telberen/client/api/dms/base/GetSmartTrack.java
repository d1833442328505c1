/*
 * Queries a device's smart-track state with a GET and exposes the reply's Enable int through
 * Response.data. The caller fills the request object, and build() turns it into a command line
 * plus an XML body for buildDmsApi. createResponse() creates the matching Response.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 获取智能跟踪状态接口
 * 
 */
public class GetSmartTrack extends DmsApiRequest {

	// Get
	public static class RequestData {
		public final String METHOD = "GET";
		public final String CMD = "smart-track";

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
		public int Enable;
	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public GetSmartTrack(){

	}
	
    public boolean build() {
    	// For devId "d1" and no optional, cmd is "GET /device/d1/smart-track"; setting optional to
    	// "a" makes it "GET /device/d1/smart-track/a".
    	String cmd = data.METHOD + " " + "/device/" + data.devId + "/" + data.CMD;
    	
    	if (data.optional != null ){
    		cmd += "/" + data.optional;
    	}
        
		HSxml hsxml = new HSxml();
		// The body element wraps hsxml.toXml of data.body, whose only field, the int _nouse, is 0
		// unless assigned.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>"
				+ hsxml.toXml(data.body) + "</body>";
		return buildDmsApi(cmd, xml);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
