/*
 * Sends an agcmd upgrade action for one data source on a device, naming the package to apply, and
 * reads back a numeric code. The caller sets devId, body.ID and body.Package, then calls build().
 * build() puts the request line and an XML body together and hands both to buildDmsApi.
 * createResponse() provides the Response that parses the reply.
 */
package com.telberen.client.api.dms.ag;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class UpgradeAP extends DmsApiRequest {
	
	/**
	* <body>
	*   <Action>upgrade</Action>
	*   <ID>datasrc-id</ID>
	*   <Package>file</Package>
	* </body>
	**/

    public static class RequestData{
		public final String METHOD = "POST";
		public final String CMD = "agcmd";
		public String devId;
		public String optional;

		public static class Body {
			/**
			 * The action text is fixed at construction, so this class issues only this one action.
			 */
			public final String Action = "upgrade";
			public String ID;
			public String Package;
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
		String url = data.METHOD+" /"+"device"+"/"+data.devId+"/"+data.CMD;
		if (data.optional!=null) url+=("/"+data.optional);
		// The XML declaration comes first and the body opening tag right after it. The serialized
		// Body fields are appended before the closing tag is added.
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
