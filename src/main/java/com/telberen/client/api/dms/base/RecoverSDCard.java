/*
 * Sends a POST to a device's sdcard-recover command and parses the reply's Result string into
 * Response.data. The body has only the int _nouse, so only devId (and optionally optional) needs
 * setting before build().
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 恢复SDCard状态接口
 * 
 */
public class RecoverSDCard extends DmsApiRequest {

	// Post
	public static class RequestData {
		public final String METHOD = "POST";
		public final String CMD = "sdcard-recover";

		public String devId; // 设备id
		public String optional; // body的key

		public static class Body {
			public int _nouse;
		}

		public RequestData() {
			body = new Body();
		}

		public Body body;
	}

	public static class ResponseData {
		public String Result;

	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// When the reply lacks a body section, data stays null and no Result is available.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public RecoverSDCard(){

	}
	
    public boolean build() {
    	// For devId "d1", cmd is "POST /device/d1/sdcard-recover"; a non-null optional adds one
    	// more path segment.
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
