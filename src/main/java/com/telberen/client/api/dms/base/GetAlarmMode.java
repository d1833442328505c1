/*
 * Reads a device's alarm mode and its time limit through a GET to the alarm-mode command. The
 * request body holds only a placeholder value. The reply is mapped onto a string mode and an
 * integer limit. The caller sets devId and may set optional before build(), which passes the line
 * and body to buildDmsApi.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class GetAlarmMode extends DmsApiRequest {
	
	/**
	* <body>
	*   <_nouse>0</_nouse>
	* </body>
	**/

    public static class RequestData{
		public final String METHOD = "GET";
		public final String CMD = "alarm-mode";
		public String devId;
		public String optional;

		public static class Body {
			public int _nouse;
		}
		public Body body = new Body();
	}

	/**
	* <body>
	*   <AlarmMode>on/off</AlarmMode>
	*   <TimeLimit>30</TimeLimit>
	* </body>
	**/
    public static class ResponseData{
		/**
		 * AlarmMode stays a raw string, with documented values on and off, and is not turned into
		 * a boolean.
		 */
		public String AlarmMode;
		/**
		 * The documented sample is 30. As an int it reads 0 in a new object, so a missing value
		 * cannot be told apart from a zero limit.
		 */
		public int TimeLimit;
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
