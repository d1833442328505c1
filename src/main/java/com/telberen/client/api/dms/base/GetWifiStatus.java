/*
 * Reads a device's wifi state with a GET. The reply becomes an Enable flag plus a list of
 * WLanStructElement entries, each carrying SSID, BSSID, Intensity, LinkStatus and Auth. Callers
 * set data.devId, call build(), and read Response.data after parse().
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备wifi信息获取
 * 
 */
public class GetWifiStatus extends DmsApiRequest {

	// Get
	public static class RequestData {
		public final String METHOD = "GET";
		public final String CMD = "wifi";

		public String devId; // 设备id
		public String optional; // body的key

		public RequestData() {
			body = new Body();
		}

		public static class Body {
			public int _nouse;
		}

		public Body body;
	}

	public static class ResponseData {
		/**
		 * Each element of the WLan list has this shape, with Intensity and LinkStatus read as ints
		 * and the rest as strings.
		 */
		public static class WLanStructElement {
			public String SSID;
			public String BSSID;
			public int Intensity;
			public int LinkStatus;
			public String Auth;
		}

		public boolean Enable;
		/**
		 * WLan is initialised to an empty ArrayList whenever a ResponseData is constructed, so it
		 * is non-null from the start.
		 */
		public List<WLanStructElement> WLan = new ArrayList<WLanStructElement>();
	}

	public static class Response extends DmsApiResponse {
		public ResponseData data;

		public Response() {
		}

		public void parse() {
			HSxml hsxml = new HSxml();
			String body = Utils.getSubString(getBody(), "<body>", "</body>");
			// data stays null when no body section is found, so check it before reading Enable or
			// WLan.
			if (body != null) {
				data = hsxml.fromXml(getBody(), ResponseData.class);
			}
		}
	}

	public RequestData data = new RequestData();
	
	public GetWifiStatus(){

	}
	
    public boolean build() {
    	// For devId "d1", cmd is "GET /device/d1/wifi".
    	String cmd = data.METHOD + " " + "/device/" + data.devId + "/" + data.CMD;
    	
    	if (data.optional != null ){
    		cmd += "/" + data.optional;
    	}
        
		HSxml hsxml = new HSxml();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>"
				+ hsxml.toXml(data.body) + "</body>";
		return buildDmsApi(cmd, xml);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
