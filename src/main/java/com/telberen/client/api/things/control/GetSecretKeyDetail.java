/*
 * Loads one key's detail from things.control.GetSecretKeyDetail. build() serializes deviceId, type
 * and keyId, and parseData fills ResponseData with the key's attributes and its effectPeriod
 * windows.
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

public class GetSecretKeyDetail extends SaasApiRequest {

	public GetSecretKeyDetail() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// By Gson's defaults, null fields among deviceId, type and keyId are dropped from the
		// JSON, so set them before this call.
		return buildSaasApi("things.control.GetSecretKeyDetail",
				new Gson().toJson(data), "848850");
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
		public String type;// 密钥类型
		public String keyId;// 密钥ID
	}

	public static class ResponseData {
		public String name;// 名称
		public String phone;// 手机号码
		public boolean bManager;// 是否为管理员
		public String location;// 位置
		public boolean bHijackAlarm;// 是否启用胁迫报警
		/**
		 * A missing key gives 0 here, and a non-integer value fails the whole parse.
		 */
		public int effectTime;// 密钥有效次数，-1代表无限次
		/**
		 * JSONArray
		 */
		public List<EffectPeriodElement> effectPeriod = new ArrayList<EffectPeriodElement>();

		public static class EffectPeriodElement {
			/**
			 * period is a String, so a JSON number such as 3 in the reply is stored as the text
			 * "3".
			 */
			public String period;// 生效时间段，0-周日，1-周一，2-周二，3-周三，4-周四，5-周五，6-周六;
			public String beginTime;// 生效的开始时间
			public String endTime;// 生效的结束时间
		}
	}

}
