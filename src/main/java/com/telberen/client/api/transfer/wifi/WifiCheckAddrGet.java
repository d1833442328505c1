/*
 * Sends the "transfer.wifi.WifiCheckAddrGet" call with a Gson-encoded body that holds a fixed
 * path, then maps the reply onto a single addr string. Each reply is decoded by the new Response
 * that createResponse returns.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class WifiCheckAddrGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		// The body is serialized here, so fields set later are not sent. Gson includes the final
		// url field, so the body holds url "/speed/server" and _nouse 0.
		return buildSaasApi("transfer.wifi.WifiCheckAddrGet", new Gson().toJson(data),
                "1110248");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public final String url = "/speed/server";

		public int _nouse;
    }

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// On a JsonParseException the trace is printed and data stays null, so readers
				// must check it.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public String addr;

	}
}
