/*
 * Lists third-party account entries. build() sends just the placeholder field, and parseData binds
 * each reply element's id, type, accountId and accountName.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetThirdpartyAccountList extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * At its default, this serializes as {"_nouse":0}.
		 */
		public int _nouse;
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.GetThirdpartyAccountList",
				new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		static public class ThirdpartyAccountsElement {
			/**
			 * A long, so an id such as 3000000000, which is above the int limit, still binds.
			 */
			public long id;
			public String type;
			public String accountId;
			public String accountName;
		}

		public List<ThirdpartyAccountsElement> thirdpartyAccounts = new ArrayList<>();
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject root) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(root.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// Malformed JSON leaves data unassigned; on a new Response it stays null.
				e.printStackTrace();
			}
		}
	}
}
