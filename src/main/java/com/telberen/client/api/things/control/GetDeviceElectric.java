/*
 * Asks things.control.GetDeviceElectric for one device's charge readings. build() serializes
 * RequestData with Gson, and Response.parseData turns the returned JSON into a ResponseData with
 * integer fields.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取设备IO电量信息类
 */
public class GetDeviceElectric extends SaasApiRequest {

	public GetDeviceElectric() {

	}

	/**
	 * 业务数据对象
	 */
	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Reads deviceId at call time, so set it before building.
		return buildSaasApi("things.control.GetDeviceElectric",
				new Gson().toJson(data), "886859");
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
				// 根据服务端返回的json数据分析填写对应格式的类
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (final JsonParseException e) {
				// On a parse error the trace is printed and data is left null. This includes a
				// non-integer value in one of the int fields.
				e.printStackTrace();
			}
		}
	}

	// 业务请求数据类
	public static class RequestData {
		public String deviceId;// 设备ID
	}

	// 业务响应数据类
	public static class ResponseData {
		public String type; // (Must): 设备类型
		/**
		 * Gson reads these as int: a reply value of 85 is stored as 85, and a missing key as 0.
		 */
		public int electric;// (Must): 主电（当前供电）电量，仅对IPC摄像头有效
		public int litElec; // (Must): 小电（电池电量）电量，仅对IPC摄像头有效
		public int alkElec; // (Must): 碱性电池电量，仅对智能门锁有效
	}

}
