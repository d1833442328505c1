/*
 * Requests a report for one device over a time window and receives a series of points, each with
 * UTC and local time plus max, min and value strings. The content block holds the filter; build
 * snapshots data into JSON via Gson, so all filter fields must be filled in first, and
 * Response.parseData decodes the reply into data.
 */
package com.telberen.client.api.transfer.airdetect;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//http://domain:port/device/report/data	获取空气质量报告
public class ReportDataGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.airdetect.ReportDataGet", 
				gson.toJson(data),
				"922419");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public static class Content {
			public String type;
			public String space;
			public String beginUtcTime;
			/**
			 * Content fields left null are omitted from the JSON by Gson's default, so a window
			 * set only in UTC sends no beginLocalTime or endLocalTime keys.
			 */
			public String endUtcTime;			
			public String beginLocalTime;
			public String endLocalTime;
			public String mode;
		}

		public final String url = "/device/report/data";
		public String deviceId;
		public Content content = new Content();
	}

	public static class ResponseData {
		public static class DataElement {
			public static class Desc {
				public String maxValue;
				public String minValue;
				public String value;
			}

			public String utcTime;
			public String localTime;			
			public Desc desc = new Desc();
		}

		public List<DataElement> data = new ArrayList<DataElement>();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
