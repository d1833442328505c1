/*
 * Queries counts for detection areas over a time window through
 * things.numberstat.GetPedestrianData, with paging. Callers fill data, including the areaID list,
 * before build() serializes it. parseData turns the reply's detail array into DetailElement
 * entries, one per area and interval.
 */
package com.telberen.client.api.things.numberstat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetPedestrianData extends SaasApiRequest {

	static public class RequestData {
		/**
		 * Initialized to an empty list, so an unset areaID is sent as [] rather than omitted.
		 */
		public List<Integer> areaID = new ArrayList<Integer>();
		public String endUtcTime;
		/**
		 * pageNum, action, order and numsPerPage are primitives and always serialized, so an unset
		 * one goes out as 0.
		 */
		public int pageNum;
		public String endTime;
		public int action;
		public String beginUtcTime;
		public int order;
		public String channelId;
		public String deviceId;
		public String beginTime;
		public int numsPerPage;
	}

	static public class ResponseData {

		/**
		 * Gson replaces this list with the reply's array. With
		 * {"detail":[{"areaID":2,"number":5}]}, detail has one element, with areaID 2, number 5
		 * and null time strings. Without the key, the list stays empty.
		 */
		public List<DetailElement> detail = new ArrayList<DetailElement>();

		static public class DetailElement {
			public String endUtcTime;
			public int number;
			public String endTime;
			public String beginUtcTime;
			public int areaID;
			public String beginTime;

		}
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.numberstat.GetPedestrianData", gson.toJson(data), "1207525");
	}

	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
