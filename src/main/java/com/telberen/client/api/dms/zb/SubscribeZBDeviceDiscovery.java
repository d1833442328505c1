/*
 * Posts a subscription for ZB device discovery to a device, with a SubscribeID and a TimeoutPeriod
 * in the XML body. build composes the command URL from devId and any optional segment, serializes
 * the body through HSxml and passes both to buildDmsApi. The reply is parsed only if it has a body
 * element.
 */
package com.telberen.client.api.dms.zb;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class SubscribeZBDeviceDiscovery extends DmsApiRequest{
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
		public final String CMD = "ihg-cmd/subscribeZBDeviceDiscovery";

		public RequestData(){
			this.body = new Body();
		}

		public static class Body{
			/**
			 * TimeoutPeriod is an int, so if it is never set it goes out as 0. The unsubscribe
			 * request in this package sends a SubscribeID field with the same name.
			 */
			public String SubscribeID;
			public int TimeoutPeriod;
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
