/*
 * Sends a pan-tilt-zoom operation to a device and accepts a reply whose body holds only a
 * placeholder value. The caller sets devId and the Body fields, and may add an optional suffix.
 * build() composes the POST line to the ptz command and an XML body for buildDmsApi. The returned
 * Response is parsed only when its body section is found.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class ControlPTZ extends DmsApiRequest {
	
	/**
	* <body>
	*   <Operation>operation</Operation>
	*   <Duration>100</Duration>
	*   <V>1.0</V>
	*   <H>1.0</H>
	*   <Z>1.0</Z>
	* </body>
	**/

    public static class RequestData{
		public final String METHOD = "POST";
		public final String CMD = "ptz";
		public String devId;
		public String optional;

		public static class Body {
			public String Operation;
			/**
			 * Duration is a String even though the documented sample is 100, while V, H and Z
			 * below are doubles that start at 0.0 if not set.
			 */
			public String Duration;
			public double V;
			public double H;
			public double Z;
		}
		public Body body = new Body();
	}

	/**
	* <body>
	*   <_nouse>0</_nouse>
	* </body>
	**/
    public static class ResponseData{
		/**
		 * The reply body holds only this placeholder, so a non-null data mainly shows that a body
		 * section was present.
		 */
		public int _nouse;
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
