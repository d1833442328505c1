/*
 * Sets a friend's alias and remark, naming the friend by user Id. build serialises userId, alias
 * and remark under civil.chat.AliasFriendPlus, and the Response parses a reply that carries no
 * payload fields. It differs from AliasFriend only in that identifier.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AliasFriendPlus extends CivilApiRequest {

	/**
	 * 方法名：aliasFriendPlus
	 * 描述：设置好友的别名和备注(使用user Id)
	 */
	
    public static class RequestData {
   	/**
   	 * 用户Id
   	 */
   	public String userId; // 用户Id
    /**
     * 用户昵称/姓名
     */
    public String alias; // 用户昵称/姓名
    /**
     * 备注
     */
    public String remark; // 备注
    }
    
    /**
     * Holds only a placeholder, so no alias data comes back.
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
        		// data is assigned only when Gson succeeds, and otherwise stays null.
        		data = gson.fromJson(bodyObj.toString(), ResponseData.class);
        	}
        	catch(JsonParseException e) {
        		e.printStackTrace();
        	}
        }
    }
   
    public RequestData data = new RequestData();

    public AliasFriendPlus() {
       
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // Null strings are dropped by Gson, so unset alias or remark fields are simply not in the
        // body.
        return buildCivilApi("civil.chat.AliasFriendPlus", dataJson);
    }

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
