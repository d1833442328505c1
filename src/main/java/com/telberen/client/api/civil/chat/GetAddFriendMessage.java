package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pages through friend requests. The caller sets msgId, count and mode, and build serialises them
 * under civil.chat.GetAddFriendMessage. The Response fills messages, where each entry names the
 * initiator and acceptor by username and carries a status, two timestamps and the initiator's
 * nickname and icon. GetAddFriendMessagePlus returns the same entries keyed by user Id.
 */
public class GetAddFriendMessage extends CivilApiRequest {

	/**
	 * 方法名：getAddFriendMessage
	 * 描述：获取好友请求列表
	 */
	
    public static class RequestData {
   	/**
   	 * All three request fields are primitives, so each is always sent, as 0 when unset.
   	 */
   	public long msgId;
   	public int count;
   	public int mode;
    }

    public static class ResponseData {
		public static class MessagesElement {            
            public static class InitiatorInfo {
                public String nickname;
                public String userIcon;
            }
            public long originalTime;
            public long lastTime;
            /**
             * Preset, so an entry without initiatorInfo still has an object to read, with null
             * nickname and userIcon.
             */
            public InitiatorInfo initiatorInfo = new InitiatorInfo();
            public long msgId;
            /**
             * Users are named by username here, the same kind of value AcceptFriend and
             * DeleteFriend take.
             */
            public String initiatorUsername;
            public String acceptUsername;
            public int status;
        }
        /**
         * Starts empty, so a reply without a messages key gives an empty list rather than null.
         */
        public List<MessagesElement> messages = new ArrayList<MessagesElement>();
    }

    public static class Response extends CivilApiResponse {    
    
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject bodyObj) {
        	Gson gson = new Gson();
        	try {	
        		// A parse error leaves data null, so check it before reading messages.
        		data = gson.fromJson(bodyObj.toString(), ResponseData.class);
        	}
        	catch(JsonParseException e) {
        		e.printStackTrace();
        	}
        }
    }
   
    public RequestData data = new RequestData();

    public GetAddFriendMessage() {
       
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        return buildCivilApi("civil.chat.GetAddFriendMessage", dataJson);
    }

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
