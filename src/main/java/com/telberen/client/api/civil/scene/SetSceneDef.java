/*
 * Sends scene definitions to civil.scene.SetSceneDef. A caller adds DefsElement items to data.defs
 * before build(), which serializes the list with Gson and passes it with the method name to
 * buildCivilApi. The only field read from the reply is _nouse in ResponseData.
 */
package com.telberen.client.api.civil.scene;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetSceneDef extends CivilApiRequest {

	public RequestData data = new RequestData();

	public SetSceneDef() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.scene.SetSceneDef", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * With no items added, the body is {"defs":[]}; null fields inside an item are left out of
		 * its object.
		 */
		public List<DefsElement> defs = new ArrayList<SetSceneDef.RequestData.DefsElement>();

		public static class DefsElement {
			public String channelId;
			public String type;
			public String deviceId;
			public String mode;
			public String status;
		}
	}

	public static class Response extends CivilApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject data) {

			Gson gson = new Gson();

			try {
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
			
		}
	}

	public static class ResponseData {
		public int _nouse;
	}
}
