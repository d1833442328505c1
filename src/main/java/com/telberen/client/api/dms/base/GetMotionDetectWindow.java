/*
 * Builds a GET command for one device's motion-detect-window resource and reads the XML reply into
 * a Region string and two int fields. The caller sets data.devId (and optionally data.optional)
 * and then calls build(). createResponse() supplies the Response whose parse() fills
 * Response.data.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 获取移动侦测设置接口
 * 
 */
public class GetMotionDetectWindow extends DmsApiRequest {

	// Get
	public static class RequestData {
		public final String METHOD = "GET";
		public final String CMD = "motion-detect-window";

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
		public String Region;
		public int Raw;
		public int Col;
	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// The full reply text is deserialized only when the extracted body section is
			// non-null; otherwise data stays null.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public GetMotionDetectWindow(){

	}
	
    public boolean build() {
    	// With devId "cam1" and optional "x", cmd becomes "GET
    	// /device/cam1/motion-detect-window/x". A null devId is concatenated as the text "null",
    	// so devId must be set before build().
    	String cmd = data.METHOD + " " + "/device/" + data.devId + "/" + data.CMD;
    	
    	if (data.optional != null ){
    		cmd += "/" + data.optional;
    	}
        
		HSxml hsxml = new HSxml();
		// The request always carries an XML declaration plus a body element wrapping whatever
		// hsxml.toXml renders for data.body, which here holds only the int _nouse.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>"
				+ hsxml.toXml(data.body) + "</body>";
		return buildDmsApi(cmd, xml);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
