/*
 * Asks for the chat server address. build sends only the placeholder, as {"_nouse":0}, under
 * civil.chat.GetChatServer, and the Response reads serverIp and serverPort from the reply body.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetChatServer extends CivilApiRequest {

	/**
	 * 方法名：getChatServer
	 * 描述：获取发消息服务器
	 */
	
    public static class RequestData {
   	public int _nouse; // 占位字段
    }
    
    public static class ResponseData {
   	public String serverIp;
   	/**
   	 * A reply without serverPort leaves it at 0, and one without serverIp leaves it null, so both
   	 * need checking before use.
   	 */
   	public int serverPort;
    }

    public static class Response extends CivilApiResponse {    
    
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject bodyObj) {
        	Gson gson = new Gson();
        	try {	
        		// If Gson throws, data stays null and no address is available.
        		data = gson.fromJson(bodyObj.toString(), ResponseData.class);
        	}
        	catch(JsonParseException e) {
        		e.printStackTrace();
        	}
        }
    }
   
    public RequestData data = new RequestData();

    public GetChatServer() {
       
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // The JSON is the same for every call here, because the placeholder is the only field.
        return buildCivilApi("civil.chat.GetChatServer", dataJson);
    }

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
