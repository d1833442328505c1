/*
 * Sends the civil.grant.SetUserAuthTarget request. The caller fills data, and build() serializes
 * it with Gson and passes the method name and the JSON to buildCivilApi. createResponse() hands
 * back a Response whose parseData maps the reply into a ResponseData that holds only the _nouse
 * int.
 */
package com.telberen.client.api.civil.grant;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *设置用户权限对象
 */
public class SetUserAuthTarget extends CivilApiRequest {

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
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

    /**
     * 需要添加权限的对象
     */
    public static class RequestData {
        /**
         * authId is primitive, so Gson writes it even when unset, as 0. friends and groups start
         * as empty lists and are sent as [] unless filled.
         */
        public long authId;
        /**
         * 好友授权，指定好友id
         */
        public List<Long> friends = new ArrayList<Long>();
        /**
         * 分组授权，指定分组id
         */
        public List<Long> groups = new ArrayList<Long>();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.grant.SetUserAuthTarget", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
