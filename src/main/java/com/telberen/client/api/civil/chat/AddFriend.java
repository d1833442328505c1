/*
 * Sends a friend request to a user. build serialises data.username under civil.chat.AddFriend, and
 * the Response parses a reply that has no payload fields.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddFriend extends CivilApiRequest {

    /**
     * 方法名：addFriend
     * 描述：添加新的好友
     */

    public static class RequestData {
        /**
         * 用户名
         */
        public String username; // 用户名
    }

    /**
     * Only a placeholder, so the reply gives data no values beyond _nouse.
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
                // Malformed field types make Gson throw, and then data stays null.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public AddFriend() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // With username unset, the body is {} because Gson omits null strings.
        return buildCivilApi("civil.chat.AddFriend", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
