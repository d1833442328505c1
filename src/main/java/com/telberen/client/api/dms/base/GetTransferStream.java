/*
 * Requests the stream resource for a device with a GET and returns it as the Resource string in
 * Response.data. RequestData holds the request fields, and build() turns them into a command and
 * an XML body. createResponse() pairs this request with the Response type that parses the reply.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 云流媒体地址获取接口
 * 
 */
public class GetTransferStream extends DmsApiRequest {

	// Get
	public static class RequestData {
		public final String METHOD = "GET";
		public final String CMD = "transfer-stream";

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
		public String Resource;
	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// When the reply has no body section, data remains null and callers must check for
			// that.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public GetTransferStream(){

	}
	
    public boolean build() {
    	// With devId "7" this yields "GET /device/7/transfer-stream"; a non-null optional adds "/"
    	// followed by its value.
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
