/*
 * Polls a device's upgrade progress with a GET and maps the reply onto Percent, Status and Version
 * in Response.data. A caller sets devId, calls build() to produce the command and XML body, and
 * parses the reply through the Response returned by createResponse().
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 获取设备升级进度接口
 * 
 */
public class GetUpgradeProgress extends DmsApiRequest {

	// Get
	public static class RequestData {
		public final String METHOD = "GET";
		public final String CMD = "upgrade-progress";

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
		public int Percent;
		public String Status;
		public String Version;
	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// Only a reply with a non-null body section assigns data; otherwise a fresh Response
			// keeps data as null.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public GetUpgradeProgress(){

	}
	
    public boolean build() {
    	// For devId "x9", cmd is "GET /device/x9/upgrade-progress". If devId is left null, it
    	// appears as the text "null" in the path.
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
