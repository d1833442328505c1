/*
 * Posts a Sound string to a device's alarm-effect command through build() and buildDmsApi. The
 * reply is parsed into a ResponseData that holds only the int _nouse.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 播放警报音接口
 * 
 */
public class SetAlarmEffect extends DmsApiRequest {

	// Post
	public static class RequestData {
		public final String METHOD = "POST";
		public final String CMD = "alarm-effect";

		public String devId; // 设备id
		public String optional; // body的key

		public static class Body {
			/**
			 * Sound is null until set, and hsxml.toXml renders it inside the body element of the
			 * request.
			 */
			public String Sound;
		}

		public RequestData() {
			body = new Body();
		}

		public Body body;
	}

	public static class ResponseData {
		public int _nouse;
	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// data is assigned only when the reply has a body section, and otherwise stays null.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public SetAlarmEffect(){

	}
	
    public boolean build() {
    	// For devId "d1", cmd is "POST /device/d1/alarm-effect"; a null devId would appear as the
    	// text "null".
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
