/*
 * Sends a list of contacts, each holding a phone number, through the SetEmergencyContacts method.
 * The reply binds only to a placeholder field.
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

public class SetEmergencyContacts extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		static public class ContactsElement {
			/**
			 * A null phoneNumber turns its entry into {} inside the array.
			 */
			public String phoneNumber;
		}

		/**
		 * Starts empty, so an unfilled request serializes as {"contacts":[]}; two added entries
		 * give two objects in the array.
		 */
		public List<ContactsElement> contacts = new ArrayList<>();
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.SetEmergencyContacts",
				new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		public int _nouse;
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject root) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(root.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
