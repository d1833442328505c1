/*
 * Answers a pending friend request with the requester named by user Id. The caller sets userId and
 * accept, build serialises them under civil.chat.AcceptFriendPlus, and the Response parses a reply
 * with no payload fields. Otherwise it matches AcceptFriend, which names the requester by
 * username.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AcceptFriendPlus extends CivilApiRequest {

    /**
     * 方法名：acceptFriendPlus
     * 描述：处理好友请求(使用user guid）
     */

    public static class RequestData {
        /**
         * 好友请求人的用户Id
         */
        public String userId; // 好友请求人的用户Id
        /**
         * 是否同意
         */
        public boolean accept; // 是否同意
    }

    /**
     * Holds only a placeholder, so nothing about the outcome is read into data.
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
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public AcceptFriendPlus() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // A null userId is left out of the JSON, while accept is always written, false by default.
        return buildCivilApi("civil.chat.AcceptFriendPlus", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
