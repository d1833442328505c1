/*
 * Posts a denyZBDevice command to a device, naming the ZB device in the XML body. The caller sets
 * devId and body.ZBDeviceID before build. build composes "POST
 * /device/{devId}/ihg-cmd/denyZBDevice" plus any optional segment. The reply is parsed only when
 * it carries a body element.
 */
package com.telberen.client.api.dms.zb;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class DenyZBDevice extends DmsApiRequest{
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
		public final String CMD = "ihg-cmd/denyZBDevice";

		public RequestData(){
			this.body = new Body();
		}

		public static class Body{
			public String ZBDeviceID;
		}

		public Body body;
	}

	public static class Response extends DmsApiResponse{
		public ResponseData data;

		@Override
		public void parse() {

			HSxml xml = new HSxml();

			// When Utils.getSubString returns null for the body tags, parse leaves data null, so
			// callers must check data before reading it.
			if (Utils.getSubString(getBody(), "<body>", "</body>") != null)
				data = xml.fromXml(getBody(), ResponseData.class);

		}
	}

	public static class ResponseData{
		public int _nouse;
	}
}
