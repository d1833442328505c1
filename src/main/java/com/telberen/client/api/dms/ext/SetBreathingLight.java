/*
 * Sends a POST to a device's breathing-light command, carrying a Status value in the XML body.
 * build joins devId, the command and any optional suffix into the URL. It serializes body with
 * HSxml inside a body element and passes both to buildDmsApi. Response.parse maps a reply body
 * onto ResponseData.
 */
package com.telberen.client.api.dms.ext;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class SetBreathingLight extends DmsApiRequest{
	public RequestData data = new RequestData();
	@Override
	public boolean build(){
		String url = "POST /device/" + data.devId + "/" + data.CMD;
		if (data.optional != null)
			url += "/" + data.optional;

		return buildDmsApi(url, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>" + new HSxml().toXml(data.body) + "</body>");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData{
		public String devId;
		public String optional;
		public final String METHOD = "POST";
		public final String CMD = "breathing-light";

		/**
		 * Because body is created here, callers can set data.body.Status directly without a null
		 * check.
		 */
		public RequestData(){
			this.body = new Body();
		}

		public static class Body{
			public String Status;
		}

		public Body body;
	}

	public static class Response extends DmsApiResponse{
		public ResponseData data;

		@Override
		public void parse() {

			HSxml xml = new HSxml();

			if (Utils.getSubString(getBody(), "<body>", "</body>") != null)
				data = xml.fromXml(getBody(), ResponseData.class);

		}
	}

	public static class ResponseData{
		public int _nouse;
	}
}
