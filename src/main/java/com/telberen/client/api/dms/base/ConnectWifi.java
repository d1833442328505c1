/*
 * Sends a POST to the wifi command of a device with link, network and password values, and reads
 * back a status string. Unlike the agcmd requests, Body carries no Action field; the CMD path
 * segment alone selects the operation. build() forms the line and XML body for buildDmsApi.
 * createResponse() returns the parser for the reply.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class ConnectWifi extends DmsApiRequest {
	
	/**
	* <body>
	*   <LinkEnable>true/false</LinkEnable>
	*   <BSSID>bssid</BSSID>
	*   <Password>password</Password>
	* </body>
	**/

    public static class RequestData{
		public final String METHOD = "POST";
		public final String CMD = "wifi";
		public String devId;
		public String optional;

		public static class Body {
			/**
			 * LinkEnable is a primitive boolean and defaults to false until the caller sets it.
			 */
			public boolean LinkEnable;
			public String BSSID;
			public String Password;
		}
		public Body body = new Body();
	}

	/**
	* <body>
	*   <Status>status</Status>
	* </body>
	**/
    public static class ResponseData{
		/**
		 * Status is a String, so it stays null when parse returns early or when fromXml sets
		 * nothing.
		 */
		public String Status;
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
		String url = data.METHOD+" /"+"device"+"/"+data.devId+"/"+data.CMD;
		// With devId "d1" and no optional value, the line is "POST /device/d1/wifi".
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
