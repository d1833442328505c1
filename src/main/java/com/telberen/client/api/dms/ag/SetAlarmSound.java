/*
 * Sends an agcmd action that sets an alarm sound on one device, and reads back a body holding a
 * numeric code. The caller sets data.devId, optionally data.optional, and data.body.Sound. Then
 * build() turns them into a request line and an XML body for buildDmsApi. createResponse() gives
 * the Response whose parse() maps the reply onto ResponseData.
 */
package com.telberen.client.api.dms.ag;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class SetAlarmSound extends DmsApiRequest {
	
	/**
	* <body>
	*   <Action>set-alarm-sound</Action>
	*   <Sound>bell1</Sound>
	* </body>
	**/

    public static class RequestData{
		public final String METHOD = "POST";
		public final String CMD = "agcmd";
		public String devId;
		public String optional;

		public static class Body {
			/**
			 * Action is final and set when the object is made, so it cannot be changed between
			 * requests; only Sound varies.
			 */
			public final String Action = "set-alarm-sound";
			public String Sound;
		}
		public Body body = new Body();
	}

	/**
	* <body>
	*   <Code>200</Code>
	* </body>
	**/
    public static class ResponseData{
		public int Code;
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
		// With devId "d1" the line becomes "POST /device/d1/agcmd". A null devId would put the
		// text "null" into the path through string concatenation.
		String url = data.METHOD+" /"+"device"+"/"+data.devId+"/"+data.CMD;
		// The suffix is added only when optional is non-null. With optional "x", the line becomes
		// "POST /device/d1/agcmd/x".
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
