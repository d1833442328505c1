/*
 * Sends a fixed read command to one device over the DMS API as an XML body and decodes a reply
 * with an error code and an enabled flag. build() forms the request line from METHOD, devId, CMD
 * and an optional trailing segment, then wraps the serialized Body in an XML declaration and
 * <body> element for buildDmsApi. createResponse() supplies the Response whose parse() fills
 * ResponseData.
 */
package com.telberen.client.api.dms.ag;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class GetAlarmGateEnable extends DmsApiRequest {

	public static class RequestData {
		//设备ID
		public String devId;
		//可选参数，表示命令动作
		public String optional;
		
		public final String METHOD = "POST";
		public final String CMD = "agcmd";
		
		public static class Body {
			/**
			 * Final, so every Body of this class carries the same command name. The request line
			 * itself only carries agcmd.
			 */
			public final String Action = "get-alarm-gate-enable";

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
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>" + xml.toXml(data.body) + "</body>";

		return super.buildDmsApi(url, content);
	}
	
	public static class ResponseData {
		// 错误代码
		public int Code;
		// 是否启动
		public boolean Enable;
	}
	
//---------------------------------------------------
	
	// for response
	public static class Response extends DmsApiResponse {
		
		// receive message
		@Override
		public void parse() {
			HSxml xml = new HSxml();
			String xmlBody = Utils.getSubString(getBody(), "<body>", "</body>");
			// When the extraction returns null, parse() leaves data null, so callers must check it
			// before reading Code or Enable.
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
