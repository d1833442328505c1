/*
 * Sends a GET to a device's breathing-light command and reads a Status string from the reply. The
 * caller fills data, then build puts together the URL and the XML body and passes both to
 * buildDmsApi. createResponse supplies the Response, whose parse fills ResponseData.
 */
package com.telberen.client.api.dms.ext;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class GetBreathingLight extends DmsApiRequest{
	public RequestData data = new RequestData();
	@Override
	public boolean build(){
		// With devId "d1" and optional "on", the URL becomes "GET /device/d1/breathing-light/on".
		// A null optional drops the last segment.
		String url = "GET /device/" + data.devId + "/" + data.CMD;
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
		public final String METHOD = "GET";
		public final String CMD = "breathing-light";

		public RequestData(){
			this.body = new Body();
		}

		public static class Body{
			public int _nouse;
		}

		public Body body;
	}

	public static class Response extends DmsApiResponse{
		public ResponseData data;

		@Override
		public void parse() {

			HSxml xml = new HSxml();

			// When Utils.getSubString returns null for the body tags, data stays null, so callers
			// must check it before reading Status.
			if (Utils.getSubString(getBody(), "<body>", "</body>") != null)
				data = xml.fromXml(getBody(), ResponseData.class);

		}
	}

	public static class ResponseData
	{
		public String Status;
	}
}
