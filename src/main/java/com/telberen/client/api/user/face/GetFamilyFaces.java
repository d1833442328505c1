/*
 * Wraps the user.face.GetFamilyFaces call. It sends a placeholder body and parses the reply into
 * limitNum plus a list of faces, each with its url, fid and name.
 */
package com.telberen.client.api.user.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetFamilyFaces extends SaasApiRequest
{
	public static class RequestData {
		public int _nouse;
	}
	
	public static class ResponseData {
		public int limitNum; // 限制数量
		/**
		 * Gson builds ResponseData through its no-argument constructor, so when the reply has no
		 * faces key this stays an empty list rather than null.
		 */
		public List<FacesElement> faces = new ArrayList<FacesElement>();

		/**
		 * Gson maps each array element under faces to one FacesElement by matching key names.
		 */
		public static class FacesElement {
			public String faceUrl; // 人脸照片的url地址
			public String fid; // id
			public String name; // 姓名
		}
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.face.GetFamilyFaces", new Gson().toJson(data), "802896");
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
    @Override
    public TelberenResponse createResponse() {
    	return new Response();
	}
}
