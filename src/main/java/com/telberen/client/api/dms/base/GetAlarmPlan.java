/*
 * Reads a device's alarm schedule through a GET to the scene command. It returns a list of rules,
 * each with a period, a mode and begin and end times. The request body holds only a placeholder.
 * In the reply, the Rule element repeats, and fromXml maps those elements onto the Rule list. As
 * with the other requests, parse() fills data only when a body section is found.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GetAlarmPlan extends DmsApiRequest {
	
	/**
	* <body></body>
	**/

    public static class RequestData{
		public final String METHOD = "GET";
		public final String CMD = "scene";
		public String devId;
		public String optional;

		public static class Body {
			public int _nouse;
		}
		public Body body = new Body();
	}

	/**
	* <body>
	*   <Rule><!-- repeat start -->
	*      <Period>1111100</Period>
	*      <Mode>Armed</Mode>
	*      <BeginTime>0900</BeginTime>
	*      <EndTime>1500</EndTime>
	*   </Rule><!-- repeat end -->
	* </body>
	**/
    public static class ResponseData{
		/**
		 * The list is created empty along with each ResponseData, so a parsed object with no Rule
		 * elements would hold an empty list, not null.
		 */
		public List<RuleStructElement> Rule = new ArrayList<RuleStructElement>();
        public static class RuleStructElement {
            public String Period;
            public String Mode;
            /**
             * BeginTime and EndTime are Strings, so four-digit samples such as "0900" keep their
             * leading zero.
             */
            public String BeginTime;
            public String EndTime;
        }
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
