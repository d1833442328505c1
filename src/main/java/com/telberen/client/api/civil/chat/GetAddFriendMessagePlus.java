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
 * Pages through friend requests with users named by Id. The caller sets msgId, count and mode, and
 * build serialises them under civil.chat.GetAddFriendMessagePlus. The Response fills messages with
 * each entry's ids, status, timestamps and the initiator's nickname and icon. It differs from
 * GetAddFriendMessage only in using initiatorUserId and acceptUserId.
 */
public class GetAddFriendMessagePlus extends CivilApiRequest {

	/**
	 * 方法名：getAddFriendMessagePlus
	 * 描述：获取好友请求列表
	 */
	
    public static class RequestData {
   	/**
   	 * A fresh request sends msgId 0, not -1, so per the count note the newest count entries are
   	 * returned only when msgId is set to -1 explicitly.
   	 */
   	public long msgId;
   	/**
   	 * msgid=-1,才会刷新出来最新的count条记录
   	 */
   	public int count; // msgid=-1,才会刷新出来最新的count条记录
   	/**
   	 * Sent as 0 unless set, like every primitive field here.
   	 */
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
             * Preset so entries that lack initiatorInfo still give a non-null object, with null
             * nickname and userIcon.
             */
            public InitiatorInfo initiatorInfo = new InitiatorInfo();
            public long msgId;
            /**
             * Users are identified by Id here, the same kind of string the Plus friend calls take
             * as userId.
             */
            public String initiatorUserId;
            public String acceptUserId;
            public int status;
        }
        /**
         * An absent messages key leaves this empty list in place.
         */
        public List<MessagesElement> messages = new ArrayList<MessagesElement>();
    }

    public static class Response extends CivilApiResponse {    
    
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject bodyObj) {
        	Gson gson = new Gson();
        	try {	
        		// On a parse error data remains null.
        		data = gson.fromJson(bodyObj.toString(), ResponseData.class);
        	}
        	catch(JsonParseException e) {
        		e.printStackTrace();
        	}
        }
    }
   
    public RequestData data = new RequestData();

    public GetAddFriendMessagePlus() {
       
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        return buildCivilApi("civil.chat.GetAddFriendMessagePlus", dataJson);
    }

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
