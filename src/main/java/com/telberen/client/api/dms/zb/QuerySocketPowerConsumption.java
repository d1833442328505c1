/*
 * Asks a device by POST for a ZB socket's energy use and parses the reply into totals. The caller
 * sets devId and may set a trailing path segment. build adds the command path, wraps the
 * HSxml-serialized body in an XML declaration and body element, and passes both to buildDmsApi.
 * Response.parse fills ResponseData when the reply has a body element.
 */
package com.telberen.client.api.dms.zb;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class QuerySocketPowerConsumption extends DmsApiRequest{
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
		public final String CMD = "ihg-cmd/getZBDevicePowerConsumption";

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

			// If no body element is found, data stays null rather than holding zero totals.
			if (Utils.getSubString(getBody(), "<body>", "</body>") != null)
				data = xml.fromXml(getBody(), ResponseData.class);

		}
	}

	public static class ResponseData
	{
		public String ZBDeviceID;
		public double Total;
		public double Daily;
		public String Month;
	}
}
