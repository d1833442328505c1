/*
 * Reads whether speech recognition is switched on for one device: a GET command is built from
 * data, and the XML reply is mapped onto an int Enable. The caller sets data.devId before build(),
 * and build() returns whatever buildDmsApi returns.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * 获取语音识别开关状态
 * 
 */
public class GetSpeechRecognition extends DmsApiRequest {

	// Get
	public static class RequestData {
		public final String METHOD = "GET";
		/**
		 * CMD is the fixed path segment that follows the device id in the command.
		 */
		public final String CMD = "speech-recognition";

		public String devId; // 设备id
		public String optional; // body的key

		public RequestData() {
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
			// parse() first extracts the text between <body> and </body>. It deserializes the
			// reply only when that text is non-null, and leaves data null otherwise.
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public GetSpeechRecognition(){

	}
	
    public boolean build() {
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
