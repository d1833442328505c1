/*
 * Sends civil.grant.TransferRole with an authId and a roleId. build() serializes data with Gson
 * and passes it with the method name to buildCivilApi, and the Response from createResponse()
 * parses a reply that holds only the _nouse int.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 *好友授权角色接口
 */
public class TransferRole extends CivilApiRequest {

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the stack trace is printed and data keeps its previous
                // value, which is null on a fresh Response.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Both fields are primitive longs and are always written, so authId 5 with roleId unset
        // gives {"authId":5,"roleId":0}.
        return buildCivilApi("civil.grant.TransferRole", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    /**
     * 授权信息
     */
    public static class RequestData {
        /**
         * @param authId 好友id
         */
        public long authId;

        /**
         * 角色id
         */
        public long roleId;
    }

}
