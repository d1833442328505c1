/*
 * Sets a friend's alias and remark, naming the friend by username. build serialises username,
 * alias and remark under civil.chat.AliasFriend, and the Response parses a reply with no payload
 * fields. AliasFriendPlus does the same with a user Id.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AliasFriend extends CivilApiRequest {

	/**
	 * 方法名：aliasFriend
	 * 描述：设置好友的别名和备注
	 */
	
    public static class RequestData {
   	/**
   	 * 用户名
   	 */
   	public String username; // 用户名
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
     * Only a placeholder; the reply's effect is not mirrored in data.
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
        		// If parsing throws, the trace is printed and data remains null.
        		data = gson.fromJson(bodyObj.toString(), ResponseData.class);
        	}
        	catch(JsonParseException e) {
        		e.printStackTrace();
        	}
        }
    }
   
    public RequestData data = new RequestData();

    public AliasFriend() {
       
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // Any of the three strings left null is omitted from the JSON, so for example setting only
        // alias sends just username and alias.
        return buildCivilApi("civil.chat.AliasFriend", dataJson);
    }

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
