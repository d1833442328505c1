/*
 * Request that withdraws device-share invitations, plus the parser for its reply. Accounts are
 * named by accountHash, the same field UserInvite returns in its items, so hashes from an invite
 * reply can be copied into inviteInfos here. build serializes data with Gson and passes it to
 * buildSaasApi as share.device.UserInviteCancel.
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

public class UserInviteCancel extends SaasApiRequest {
    
    public static class RequestData {
        
        public static class InviteInfosElement {
            /**
             * 被取消邀请用户的账号哈希
             */
            public String accountHash;
            
            public InviteInfosElement() {
            }
        }
        
        /**
         * 目标设备id
         */
        public String deviceId;
        
        /**
         * 取消邀请用户列表
         */
        public List<InviteInfosElement> inviteInfos = new ArrayList<InviteInfosElement>();

        public RequestData() {
        }
    }
    
    public RequestData data;

    public UserInviteCancel() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildSaasApi("share.device.UserInviteCancel", new Gson().toJson(data), "1198294");
    }

    public static class ResponseData {
        
        /**
         * Gives the reply a declared shape. Gson skips any JSON key that has no matching field, so
         * other keys in the reply are dropped.
         */
        public int _nouse;
        
        public ResponseData() {
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // If parsing throws JsonParseException, only the stack trace is printed and data
                // is left null.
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
