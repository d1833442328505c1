/*
 * Builds a DMS "GET" request that asks for a device's smart-locate state and reads back its Enable
 * value. Callers fill data, then build() writes the command path and an XML body for buildDmsApi;
 * createResponse supplies the Response whose parse() maps the reply XML.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 智能快速定位状态获取接口
 * 
 */
public class GetSmartLocate extends DmsApiRequest {

	// Get
	public static class RequestData {
		public final String METHOD = "GET";
		public final String CMD = "smart-locate";

		public String devId; // 设备id
		public String optional; // body的key

		public RequestData() {
			// Created here so build() always has a Body to serialize.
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
			// When the lookup yields null, data stays null; otherwise the whole response text, not
			// the extracted part, goes to fromXml.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public GetSmartLocate(){

	}
	
    public boolean build() {
    	// Forms "GET /device/<devId>/" followed by CMD exactly as written.
    	// A null devId becomes the text "null".
    	String cmd = data.METHOD + " " + "/device/" + data.devId + "/" + data.CMD;
    	
    	// Appended as one more path segment, e.g. ".../smart-locate/x".
    	if (data.optional != null ){
    		cmd += "/" + data.optional;
    	}
        
		HSxml hsxml = new HSxml();
		// Wraps the serialized Body in a single body root element.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>"
				+ hsxml.toXml(data.body) + "</body>";
		return buildDmsApi(cmd, xml);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
