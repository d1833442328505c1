/*
 * Fetches the member list through the ai.face.GetAllFaceMember SaaS call: build serializes a
 * placeholder RequestData with Gson for buildSaasApi, and the Response from createResponse binds
 * the reply's memberList into ResponseData during parseData.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAllFaceMember extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("ai.face.GetAllFaceMember", 
			new Gson().toJson(data), "1064244");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject j) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(j.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		/**
		 * This is the only request field, so the body Gson produces is always {"_nouse":0}.
		 */
		public int _nouse;
	}

	public static class ResponseData {
		/**
		 * The list starts empty and stays empty when the reply has no memberList key, because Gson
		 * keeps the initializer for absent keys.
		 */
		public List<MemberListElement> memberList = new ArrayList<>(); //成员信息列表
		public static class MemberListElement {
			public long memberId;	//人员ID.
			public String name;	//人员名称.
			/**
			 * Each element is an integer read as-is from the reply; an absent key keeps this list
			 * empty.
			 */
			public List<Integer> repositoryTypeList = new ArrayList<>(); //所属库
			public String downloadUrl;	//专辑地址，需要token	空则位默认专辑
		}
	}
}
