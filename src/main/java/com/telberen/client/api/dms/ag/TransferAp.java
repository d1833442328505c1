/*
 * Sends an agcmd request whose action and fields are all chosen by the caller, and returns a reply
 * that may carry several optional fields. Unlike the single-purpose agcmd requests, Body has no
 * fixed Action. Any of the sound, status, guard, type and package values can be combined in one
 * request. build() serializes Body between body tags for buildDmsApi. The Response's parse() fills
 * the wider ResponseData.
 */
package com.telberen.client.api.dms.ag;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

public class TransferAp extends DmsApiRequest {
	
	/**
	* <body>
	*   <Action>action</Action>
	*   <Sound>bell1</Sound>(optional)
	*   <Status>on/off</Status>(optional)
	*   <ID>datasrc-id</ID>(optional)
	*   <Enable>false/true</Enable>(optional)
	*   <Type>type</Type>(optional)
	*   <Package>file</Package>(optional)
	* </body>
	**/

    public static class RequestData{
		public final String METHOD = "POST";
		public final String CMD = "agcmd";
		public String devId;
		public String optional;

		public static class Body {
			/**
			 * Action is not final here and has no default, so it stays null until the caller sets
			 * it.
			 */
			public String Action;
			public String Sound;
			public String Status;
			public String ID;
			/**
			 * As a primitive, Enable starts as false and cannot be absent the way the String
			 * fields can be null.
			 */
			public boolean Enable;
			public String Type;
			public String Package;
		}
		public Body body = new Body();
	}

	/**
	* <body>
	*   <Sound>bell2</Sound>(optional)
	*   <Status>off/on</Status>(optional)
	*   <Enable>false/true</Enable>(optional)
	*   <Version>version</Version>(optional)
	*   <Percent>25</Percent>(optional)
	*   <Code>200</Code>
	* </body>
	**/
    public static class ResponseData{
		/**
		 * Code and Percent are Java ints and start at 0 in a new object. Reading 0 does not by
		 * itself show the reply held that element, for example a Percent of 25 versus none.
		 */
		public int Code;
		public String Sound;
		public String Status;
		public boolean Enable;
		public String Version;
		public int Percent;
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
