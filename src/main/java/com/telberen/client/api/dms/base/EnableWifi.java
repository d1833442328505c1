/*
 * Sends a POST to the wifi-on command of one device. The body holds only a placeholder, and the
 * reply is mapped onto a placeholder-only ResponseData. It is built the same way as the other
 * device requests: devId and an optional suffix form the path, and the serialized Body sits
 * between body tags.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class EnableWifi extends DmsApiRequest {
	
	/**
	* <body>
	*   <_nouse>0</_nouse>
	* </body>
	**/

    public static class RequestData{
		public final String METHOD = "POST";
		public final String CMD = "wifi-on";
		public String devId;
		public String optional;

		public static class Body {
			/**
			 * Body has nothing to send except this int, which starts at 0.
			 */
			public int _nouse;
		}
		public Body body = new Body();
	}

	/**
	* <body>
	*   <_nouse>0</_nouse>
	* </body>
	**/
    public static class ResponseData{
		public int _nouse;
	}

    public static class Response extends DmsApiResponse {
		public ResponseData data;

		@Override
		public void parse(){
			HSxml hsxml = new HSxml();
			// When no body section is found, parse returns before fromXml runs, so data stays null
			// rather than holding a zeroed object.
			if (Utils.getSubString(getBody(),"<body>","</body>")==null) return;
			data=hsxml.fromXml(getBody(),ResponseData.class);
		}
	}

    public RequestData data = new RequestData();

    @Override
    public boolean build(){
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
