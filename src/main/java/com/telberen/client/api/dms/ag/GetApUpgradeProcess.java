/*
 * Sends a progress query with a caller-set ID to one device over the DMS API as XML and decodes a
 * reply with an error code, a status string, a percentage and a version. build() forms the request
 * line from the method, devId, command path and an optional segment, then gives it and the
 * <body>-wrapped XML of Body to buildDmsApi. The Response from createResponse() fills
 * ResponseData.
 */
package com.telberen.client.api.dms.ag;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class GetApUpgradeProcess extends DmsApiRequest {

	public static class RequestData {
		//设备ID
		public String devId;
		//可选参数，表示命令动作
		public String optional;
		
		public final String METHOD = "POST";
		public final String CMD = "agcmd";

		public static class Body {
			public final String Action = "get-upgrade-progress";
			/**
			 * Starts as null; set it through data.body before build(), since the XML for Body is
			 * produced at that call.
			 */
			public String ID;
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
			// With devId "D1" and optional "x", the request line is "POST /device/D1/agcmd/x".
			url += ("/" + data.optional);
		}
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>" + xml.toXml(data.body) + "</body>";

		return super.buildDmsApi(url, content);
	}
	
	public static class ResponseData {
		// 错误代码
		public int Code;
		// 升级状态
		public String Status;
		// 升级进度
		public int Percent;
		// 版本号
		public String Version;
	}
	
//---------------------------------------------------
	
	// for response
	public static class Response extends DmsApiResponse {
		
		// receive message
		@Override
		public void parse() {
			HSxml xml = new HSxml();
			String xmlBody = Utils.getSubString(getBody(), "<body>", "</body>");
			// When the extraction returns null, data stays null, so Status, Percent and Version
			// cannot be read.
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
