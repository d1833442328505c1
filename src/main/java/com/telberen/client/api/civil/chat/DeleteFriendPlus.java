/*
 * Removes a friend named by user Id. build serialises data.userId under
 * civil.chat.DeleteFriendPlus, and the Response parses a reply with no payload fields;
 * DeleteFriend takes a username instead.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteFriendPlus extends CivilApiRequest {

	/**
	 * 方法名：deleteFriendPlus
	 * 描述：删除好友（使用user guid)
	 */
	
    public static class RequestData {
   	/**
   	 * 好友Id
   	 */
   	public String userId; // 好友Id
    }
    
    /**
     * Only a placeholder, so no outcome details reach data.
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
        		// data is set only on a successful parse.
        		data = gson.fromJson(bodyObj.toString(), ResponseData.class);
        	}
        	catch(JsonParseException e) {
        		e.printStackTrace();
        	}
        }
    }
   
    public RequestData data = new RequestData();

    public DeleteFriendPlus() {
       
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // With userId left null, Gson sends {}.
        return buildCivilApi("civil.chat.DeleteFriendPlus", dataJson);
    }

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
