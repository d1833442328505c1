/*
 * Removes a friend named by username. build serialises data.username under
 * civil.chat.DeleteFriend, and the Response parses a reply that has no payload fields;
 * DeleteFriendPlus does the same by user Id.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteFriend extends CivilApiRequest {

	/**
	 * 方法名：deleteFriend
	 * 描述：删除好友
	 */
	
    public static class RequestData {
   	/**
   	 * 用户名
   	 */
   	public String username; // 用户名
    }
    
    /**
     * The reply fills no meaningful fields.
     */
    public static class ResponseData {
   	public int _nouse; // 占位字段
    }

    public static class Response extends CivilApiResponse {    
    
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject bodyObj) {
        	Gson gson = new Gson();
        	try {	
        		// If Gson throws, data stays null.
        		data = gson.fromJson(bodyObj.toString(), ResponseData.class);
        	}
        	catch(JsonParseException e) {
        		e.printStackTrace();
        	}
        }
    }
   
    public RequestData data = new RequestData();

    public DeleteFriend() {
       
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // An unset username produces the body {}.
        return buildCivilApi("civil.chat.DeleteFriend", dataJson);
    }

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
