/*
 * Lists the snap keys for a device via things.control.GetSnapkeyList. build() sends deviceId as
 * JSON, and parseData turns the snapkeys array into SnapkeysElement objects. Each element holds a
 * name, key text, an ID, a status and two pairs of UTC and local times.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSnapkeyList extends SaasApiRequest {

	public GetSnapkeyList() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Serializes data at this point, so deviceId must already be set.
		return buildSaasApi("things.control.GetSnapkeyList",
				new Gson().toJson(data), "848840");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {

		public Response() {
		}

		public ResponseData data;

		@Override
		public void parseData(final JSONObject data) {
			final Gson gson = new Gson();
			try {
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (final JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public String deviceId;// 设备ID
	}

	/**
	 * If the reply lacks snapkeys, the list stays empty rather than null.
	 */
	public static class ResponseData {
		/**
		 * JSONArray
		 */
		public List<SnapkeysElement> snapkeys = new ArrayList<SnapkeysElement>();

		public static class SnapkeysElement {
			public String name;
			public String snapKey;
			public String keyId;
			public String utcTime;// 生效的UTC时间
			public String localTime;// 生成时的本地时间
			/**
			 * Stored as a String, so a numeric 0 or 1 in the reply becomes "0" or "1"; compare it
			 * as text.
			 */
			public String status;// 密码状态，0-未使用，1-已使用
			public String createUtcTime;// 密钥创建的UTC时间
			public String createLocalTime;// 密钥创建时的本地时间
		}
	}

}
