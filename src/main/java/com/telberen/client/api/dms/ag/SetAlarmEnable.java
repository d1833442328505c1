/*
 * Sends a command that sets an on/off flag on one device over the DMS API as XML and decodes a
 * reply holding only an error code. build() forms the request line from the method, devId, command
 * path and an optional segment, wraps the serialized Body in an XML declaration and <body>
 * element, and calls buildDmsApi. The Response from createResponse() fills ResponseData.
 */
package com.telberen.client.api.dms.ag;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class SetAlarmEnable extends DmsApiRequest {

	public static class RequestData {
		//设备ID
		public String devId;
		//可选参数，表示命令动作
		public String optional;
		
		public final String METHOD = "POST";
		public final String CMD = "agcmd";
		
		public static class Body {
			public final String Action = "set-alarm-enable";
			// 是否启用
			public boolean Enable;
		}
		/**
		 * Body.Enable is a primitive boolean that starts as false, so it must be set to true
		 * explicitly before build() for the request to carry true.
		 */
		public Body body = new Body();
	}
	
//---------------------------------------------------
	
	public RequestData data = new RequestData();
	
	// override function
	@Override
	public boolean build() {
		HSxml xml = new HSxml();
		// devId is joined as is. For "D1" with a null optional, the line is "POST
		// /device/D1/agcmd".
		String url = data.METHOD + " /device/" + data.devId + "/" + data.CMD;
		if (data.optional != null) {
			url += ("/" + data.optional);
		}
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>" + xml.toXml(data.body) + "</body>";

		return super.buildDmsApi(url, content);
	}
	
	public static class ResponseData {
		// 错误代码
		public int Code;
	}
	
//---------------------------------------------------
	
	// for response
	public static class Response extends DmsApiResponse {
		
		// receive message
		@Override
		public void parse() {
			HSxml xml = new HSxml();
			String xmlBody = Utils.getSubString(getBody(), "<body>", "</body>");
			// data stays null when the <body> extraction returns null, leaving Code unread.
			if (xmlBody != null) {
				data = xml.fromXml(getBody(), ResponseData.class);
			}
		}
		
		public ResponseData data;
	}
	
	// override function
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
