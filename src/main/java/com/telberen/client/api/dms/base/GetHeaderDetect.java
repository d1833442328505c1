/*
 * Reads whether header detection is enabled on a device through a GET to the header-detect
 * command. The request body holds only a placeholder. The reply is mapped onto a single integer
 * flag. build() and parse() follow the same path-building and body-check steps as the other device
 * requests.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class GetHeaderDetect extends DmsApiRequest {
	
	/**
	* <body>
	*   <_nouse>0</_nouse>
	* </body>
	**/

    public static class RequestData{
		public final String METHOD = "GET";
		public final String CMD = "header-detect";
		public String devId;
		public String optional;

		public static class Body {
			public int _nouse;
		}
		public Body body = new Body();
	}

	/**
	* <body>
	*   <Enable>1</Enable>
	* </body>
	**/
    public static class ResponseData{
		/**
		 * Enable is an int here, with a documented sample of 1, while SetApGuard sends its Enable
		 * as a boolean. Callers compare this value as a number.
		 */
		public int Enable;
	}

    public static class Response extends DmsApiResponse {
		public ResponseData data;

		@Override
		public void parse(){
			HSxml hsxml = new HSxml();
			if (Utils.getSubString(getBody(),"<body>","</body>")==null) return;
			// This line runs only after the lookup between the body tags returns non-null.
			// Otherwise data stays null.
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
