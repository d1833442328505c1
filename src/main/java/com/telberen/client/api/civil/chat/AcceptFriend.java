/*
 * Answers a pending friend request. The caller sets the requester's username and accept, build
 * sends them under civil.chat.AcceptFriend, and the Response parses a reply without payload
 * fields. AcceptFriendPlus has the same shape but names the requester by userId.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AcceptFriend extends CivilApiRequest {

    /**
     * 方法名：acceptFriend
     * 描述：处理好友请求
     */

    public static class RequestData {
        /**
         * 好友请求人的用户名
         */
        public String username; // 好友请求人的用户名
        /**
         * 是否同意
         */
        public boolean accept; // 是否同意
    }

    /**
     * The reply yields only a placeholder, so success is not reflected in data's fields.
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
                // data stays null if Gson throws here.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public AcceptFriend() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // accept is a primitive boolean, so an untouched request sends "accept":false, while a
        // null username is omitted.
        return buildCivilApi("civil.chat.AcceptFriend", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
