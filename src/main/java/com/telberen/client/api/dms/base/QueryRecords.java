/*
 * Searches a device's recordings with a POST to records, sending BeginTime, ChannelID, EndTime,
 * Need and Type in the body. The reply is parsed into RecordNum and a list of RecordStructElement
 * entries giving each file's times, channel, Filename, FileLength and Type. data.devId and
 * data.body must be filled before build(), and Response.data is read after parse().
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级搜索录像文件列表接口
 * 
 */
public class QueryRecords extends DmsApiRequest {
	
	// Post
	public static class RequestData {
		public final String METHOD = "POST";
		public final String CMD = "records";
		
		public String devId; // 设备id
		public String optional; // body的key
		
		public static class Body {
			/**
			 * Every search field is a String that is null until assigned; all of them are passed
			 * to hsxml.toXml together.
			 */
			public String BeginTime;
			public String ChannelID;
			public String EndTime;			
			public String Need;
			public String Type;			
		}
		
		public RequestData() {
			body = new Body();
		}
		public Body body;
	}
	
	public static class ResponseData {
		public static class RecordStructElement {
			public String BeginTime;
			public String ChannelID;
			public String EndTime;
			public String Filename;
			public int FileLength;
			public String Type;
		}

		public int RecordNum;
		/**
		 * Record is initialised to an empty ArrayList whenever ResponseData is constructed, so it
		 * is non-null from the start.
		 */
		public List<RecordStructElement> Record = new ArrayList<RecordStructElement>();

	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// data is assigned only when a body section is present; otherwise both RecordNum and
			// Record are unavailable.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}
	
    public RequestData data = new RequestData();
	
	public QueryRecords(){

	}
	
    public boolean build() {
    	// For devId "d1", cmd is "POST /device/d1/records", with the search criteria carried only
    	// in the XML body.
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
