/*
 * Posts a year, month and channel ID for a device to the record-bitmap command and reads back a
 * single Bitmap string. Unlike the GET requests, Body here carries real fields, so set both
 * data.devId and data.body before build(). build() serializes the body inside a body element.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 获得指定设备指定月份的每天是否有录像集合接口定义
 * 
 */
public class QueryRecordBitmap extends DmsApiRequest {
	
	// Post
	public static class RequestData {
		public final String METHOD = "POST";
		public final String CMD = "record-bitmap";
		
		public String devId; // 设备id
		public String optional; // body的key
		
		public static class Body {
			public String ChannelID;
			/**
			 * Month and Year are ints that default to 0 when not assigned, while ChannelID
			 * defaults to null.
			 */
			public int Month;
			public int Year;
		}
		
		public RequestData() {
			body = new Body();
		}
		public Body body;		
	}
	
	public static class ResponseData {
		public String Bitmap;
	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// data is filled only when the reply contains a body section; otherwise it remains
			// null.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}
	
    public RequestData data = new RequestData();
	
	public QueryRecordBitmap(){

	}
	
    public boolean build() {
    	// For devId "d1", cmd is "POST /device/d1/record-bitmap", and the body fields travel in
    	// the XML rather than in the path.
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
