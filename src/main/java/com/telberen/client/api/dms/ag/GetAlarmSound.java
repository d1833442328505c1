/*
 * Sends a fixed read command to one device over the DMS API as XML and decodes a reply with an
 * error code and a sound string. build() forms the request line from the method, devId, command
 * path and an optional segment, wraps the serialized Body in an XML declaration and a <body>
 * element, and calls buildDmsApi. The Response from createResponse() parses the reply into
 * ResponseData.
 */
package com.telberen.client.api.dms.ag;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class GetAlarmSound extends DmsApiRequest {

	public static class RequestData {
		//设备ID
		public String devId;
		//可选参数，表示命令动作
		public String optional;
		
		public final String METHOD = "POST";
		public final String CMD = "agcmd";
		
		public static class Body {
			public final String Action = "get-alarm-sound";

			// 保留字段
			public int _nouse;
		}
		public Body body = new Body();
	}
	
//---------------------------------------------------
	
	public RequestData data = new RequestData();
	
	// override function
	@Override
	public boolean build() {
		HSxml xml = new HSxml();
		String url = data.METHOD + " /device/" + data.devId + "/" + data.CMD;
		if (data.optional != null) {
			url += ("/" + data.optional);
		}
		// The XML declaration and the <body> wrapper are added here around the output of toXml, so
		// Body holds only its own fields.
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>" + xml.toXml(data.body) + "</body>";

		return super.buildDmsApi(url, content);
	}
	
	public static class ResponseData {
		// 错误代码
		public int Code;
		// 报警声音
		public String Sound;
	}
	
//---------------------------------------------------
	
	// for response
	public static class Response extends DmsApiResponse {
		
		// receive message
		@Override
		public void parse() {
			HSxml xml = new HSxml();
			String xmlBody = Utils.getSubString(getBody(), "<body>", "</body>");
			// Without a non-null <body> extraction, data stays null and Sound is not available.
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
