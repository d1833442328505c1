/*
 * Updates a key via things.control.SetDevKeys. In RequestData the caller sets the identifying
 * deviceId, type and keyId plus the attributes to change. build() serializes them with Gson, and
 * the reply is parsed into a ResponseData holding only _nouse.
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

public class SetDevKeys extends SaasApiRequest {

	public SetDevKeys() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Null Strings are left out, but bHijackAlarm and effectTime are primitives and always
		// sent, as false and 0 when not set. An untouched effectPeriod goes out as [].
		return buildSaasApi("things.control.SetDevKeys",
				new Gson().toJson(data), "1124319");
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
		public String keyId;// 密钥ID号
		public String name;// 需要修改的名字
		public String location;// 位置
		public boolean bHijackAlarm;// 是否启用胁迫报警
		public int effectTime;// 密钥有效次数，仅对胁迫密码有效
		/**
		 * JSONArray
		 */
		public List<EffectPeriodElement> effectPeriod = new ArrayList<EffectPeriodElement>();
		public String phone;// 密钥对应的手机号码

		/**
		 * Each window becomes an object with period, beginTime and endTime keys; null fields among
		 * them are omitted.
		 */
		public static class EffectPeriodElement {
			public String period;// 生效时间段，0-周日，1-周一，2-周二，3-周三，4-周四，5-周五，6-周六;
			public String beginTime;// 生效的开始时间
			public String endTime;// 生效的结束时间
		}
	}

	public static class ResponseData {
		public int _nouse;
	}

}
