/*
 * Deletes one friend request by its numeric id. build serialises data.msgId under
 * civil.chat.DeleteAddFriendMessage, and the Response parses a reply with no payload fields.
 * Entries from GetAddFriendMessage carry a msgId of the same type.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteAddFriendMessage extends CivilApiRequest {

	/**
	 * 方法名：deleteAddFriendMessage
	 * 描述：删除好友请求
	 */
	
    public static class RequestData {
   	/**
   	 * 好友请求ID
   	 */
   	public long msgId; // 好友请求ID
    }
    
    /**
     * Only a placeholder; nothing is read back.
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
        		// On a parse error data stays null.
        		data = gson.fromJson(bodyObj.toString(), ResponseData.class);
        	}
        	catch(JsonParseException e) {
        		e.printStackTrace();
        	}
        }
    }
   
    public RequestData data = new RequestData();

    public DeleteAddFriendMessage() {
       
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // msgId is a primitive long, so a request whose msgId was never set sends msgId 0.
        return buildCivilApi("civil.chat.DeleteAddFriendMessage", dataJson);
    }

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
