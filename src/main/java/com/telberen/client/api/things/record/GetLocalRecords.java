/*
 * Queries a list of record files for one channel between a begin time and an end time, with start
 * and limit for paging and filters by type and object type. Each returned element carries its
 * times as strings, a file length, a name, a stream type and a list of object types.
 */
package com.telberen.client.api.things.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询本地文件列表
 * 
 */
public class GetLocalRecords extends SaasApiRequest {

	public static class ResponseData {
		public static class RecordsElement {
			public String type;
			public String beginTime;
			public long fileLength;
			public String fileName;
			public String streamType;
			public String endTime;
			public List<String> objectType = new ArrayList<String>();
		}
		public List<RecordsElement> records = new ArrayList<RecordsElement>();
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String beginTime;
		public String channelId;
		public String deviceId;
		public String endTime;
		/**
		 * start and limit are ints that default to 0, so both are sent even when unset.
		 */
		public int start;
		/**
		 * desc.ObjectType and the top-level objectType are separate lists. Both are serialized, as
		 * [] when left empty, so filling one does not fill the other.
		 */
		public static class Desc {
			public List<String> ObjectType = new ArrayList<String>();
		}
		public Desc desc = new Desc();
		public int limit;
		public List<String> objectType = new ArrayList<String>();
		public String type;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("things.record.GetLocalRecords",
				new Gson().toJson(data),
				"1209478");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
