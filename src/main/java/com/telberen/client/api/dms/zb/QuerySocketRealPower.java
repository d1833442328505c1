/*
 * Reads a ZB socket's current power draw from a device by GET and returns the ZB device ID and a
 * RealPower double. build forms "GET /device/{devId}/ihg-cmd/getZBDeviceRealPower" with an
 * optional extra segment and an HSxml-serialized body. createResponse pairs the request with a
 * Response whose parse fills data.
 */
package com.telberen.client.api.dms.zb;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class QuerySocketRealPower extends DmsApiRequest{
	public RequestData data = new RequestData();
	@Override
	public boolean build(){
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
		public final String CMD = "ihg-cmd/getZBDeviceRealPower";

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

			// A reply without a body element leaves data null rather than an empty ResponseData,
			// so null means nothing was parsed.
			if (Utils.getSubString(getBody(), "<body>", "</body>") != null)
				data = xml.fromXml(getBody(), ResponseData.class);

		}
	}

	public static class ResponseData
	{
		public String ZBDeviceID;
		public double RealPower;
	}
}
