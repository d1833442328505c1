/*
 * Reads the emergency contacts. The request body holds only a placeholder field, and parseData
 * turns the reply into a list of phone-number entries.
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

public class GetEmergencyContacts extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Serialized as {"_nouse":0}, so the call sends a non-empty JSON object.
		 */
		public int _nouse;
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.GetEmergencyContacts",
				new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		static public class ContactsElement {

			public String phoneNumber;
		}

		public List<ContactsElement> contacts = new ArrayList<>();
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject root) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(root.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// On a JsonParseException only the stack trace is printed; data keeps its previous
				// value, which is null for a Response fresh from createResponse().
				e.printStackTrace();
			}
		}
	}
}
