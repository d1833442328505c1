/*
 * Reads the alarm sound currently set on a device through a GET to the alarm-effect command. It
 * returns that sound as a string. Even though the method is GET, build() still produces an XML
 * body from the placeholder Body and passes it with the line to buildDmsApi.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class GetAlarmEffect extends DmsApiRequest {
	
	/**
	* <body></body>
	**/

    public static class RequestData{
		/**
		 * METHOD is only text at the start of the request line. build() builds a body the same way
		 * for GET as for POST.
		 */
		public final String METHOD = "GET";
		public final String CMD = "alarm-effect";
		public String devId;
		public String optional;

		public static class Body {
			public int _nouse;
		}
		public Body body = new Body();
	}

	/**
	* <body>
	*   <Sound></Sound>
	* </body>
	**/
    public static class ResponseData{
		/**
		 * Sound is null when parsing stops early or when fromXml assigns nothing to it.
		 */
		public String Sound;
	}

    public static class Response extends DmsApiResponse {
		public ResponseData data;

		@Override
		public void parse(){
			HSxml hsxml = new HSxml();
			if (Utils.getSubString(getBody(),"<body>","</body>")==null) return;
			data=hsxml.fromXml(getBody(),ResponseData.class);
		}
	}

    public RequestData data = new RequestData();

    @Override
    public boolean build(){
		// With devId "d1" the line becomes "GET /device/d1/alarm-effect".
		String url = data.METHOD+" /"+"device"+"/"+data.devId+"/"+data.CMD;
		if (data.optional!=null) url+=("/"+data.optional);
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>";
		HSxml hsxml = new HSxml();
		body += hsxml.toXml(data.body);
		body += ("</body>");
		return buildDmsApi(url, body);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
