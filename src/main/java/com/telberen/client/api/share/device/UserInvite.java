/*
 * Request that shares a device with other accounts, plus the parser for its reply. A caller fills
 * data with the target deviceId and one InviteInfosElement per account. build then turns that
 * object into JSON with Gson and hands it to buildSaasApi under the name share.device.UserInvite.
 * The Response object from createResponse maps the returned JSON onto a list of account hashes.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享设备
 */
public class UserInvite extends SaasApiRequest {
    
    public static class RequestData {
        
        public static class InviteInfosElement {
            /**
             * 被邀请用户账号
             */
            public String account;
            
            public InviteInfosElement() {
            }
        }

        /**
         * 目标设备id
         */
        public String deviceId;

        /**
         * 被邀请用户列表
         */
        public List<InviteInfosElement> inviteInfos = new ArrayList<InviteInfosElement>();
    }
    
    /**
     * The caller fills this in place before build. Gson leaves null fields out, so an unset
     * deviceId is not sent, and an untouched request serializes to just {"inviteInfos":[]}.
     */
    public RequestData data;

    public UserInvite() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildSaasApi("share.device.UserInvite", new Gson().toJson(data), "1203968");
    }

    public static class ResponseData {
        
        public static class ItemsElement {
            
            /**
             * 账号哈希
             */
            public String accountHash;

            public ItemsElement() {
            }
        }
        
        public List<ItemsElement> items = new ArrayList<ItemsElement>();
        
        public ResponseData() {
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // The parameter shadows the field, so the this. prefix is what stores the result.
                // On a JsonParseException only the stack trace is printed and data stays null, so
                // readers must check it.
                this.data = gson.fromJson(data.toString(), ResponseData.class);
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
