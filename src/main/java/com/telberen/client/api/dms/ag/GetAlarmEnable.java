/*
 * Sends a fixed read command to one device over the DMS API as XML and decodes a reply holding an
 * error code and an enabled flag. build() joins the fixed method, device ID, command path and
 * optional segment into a request line. It wraps the serialized Body in an XML declaration and a
 * <body> element, then passes both to buildDmsApi. parse() in the Response from createResponse()
 * fills ResponseData.
 */
package com.telberen.client.api.dms.ag;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class GetAlarmEnable extends DmsApiRequest {

	public static class RequestData {
		//设备ID
		public String devId;
		//可选参数，表示命令动作
		public String optional;
		
		public final String METHOD = "POST";
		public final String CMD = "agcmd";
		
		public static class Body {
			public final String Action = "get-alarm-enable";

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
		// devId is joined as is, so it must be set before build(). A null devId would put the text
		// "null" into the path.
		String url = data.METHOD + " /device/" + data.devId + "/" + data.CMD;
		if (data.optional != null) {
			// With devId "D1", a null optional gives "POST /device/D1/agcmd", and optional "x"
			// gives "POST /device/D1/agcmd/x".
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
			// data is set only when the <body> extraction returns non-null. Otherwise it stays
			// null.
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
