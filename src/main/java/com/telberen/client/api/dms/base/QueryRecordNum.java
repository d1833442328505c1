/*
 * Counts recorded files for a device. A POST to record-num carries BeginTime, ChannelID, EndTime
 * and Type in the XML body, and the reply's RecordNum int lands in Response.data. Fill data.devId
 * and data.body before calling build().
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 查询录像文件数量接口
 * 
 */
public class QueryRecordNum extends DmsApiRequest {
	
	// Post
	public static class RequestData {
		public final String METHOD = "POST";
		public final String CMD = "record-num";
		
		public String devId; // 设备id
		public String optional; // body的key
		
		public static class Body {
			/**
			 * All four body fields are Strings that stay null until set, and nothing here checks
			 * their format before serialization.
			 */
			public String BeginTime;
			public String ChannelID;
			public String EndTime;			
			public String Type;			
		}
		
		public RequestData() {
			body = new Body();
		}
		public Body body;
	}
	
	public static class ResponseData {
		public int RecordNum;	
	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// A reply without a body section leaves data null, so RecordNum cannot be read.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}
	
    public RequestData data = new RequestData();
	
	public QueryRecordNum(){

	}
	
    public boolean build() {
    	// For devId "d1", cmd is "POST /device/d1/record-num"; the query parameters go only in the
    	// XML body.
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
