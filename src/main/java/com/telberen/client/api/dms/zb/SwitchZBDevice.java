/*
 * Posts a manual switch command for one ZB device, with the ZB device and an Operation in the XML
 * body. build joins devId, the command path and any optional segment into a POST URL. It then
 * passes that URL with the HSxml-serialized body to buildDmsApi. createResponse provides the
 * Response that parses the reply.
 */
package com.telberen.client.api.dms.zb;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class SwitchZBDevice extends DmsApiRequest{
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
		public final String CMD = "ihg-cmd/setZBDeviceManualSwitch";

		public RequestData(){
			// body is created up front so a caller can fill Operation and ZBDeviceID directly.
			// Both stay null until they are set.
			this.body = new Body();
		}

		public static class Body{
			public String Operation;
			public String ZBDeviceID;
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

	public static class ResponseData
	{
		public int _nouse;
	}
}
