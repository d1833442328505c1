/*
 * Deletes one group through civil.group.DelGroup. build() turns data into JSON with Gson and
 * passes it with the method name to buildCivilApi, and createResponse() supplies a Response whose
 * reply holds only the _nouse int.
 */
package com.telberen.client.api.civil.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 *删除分组接口
 */
public class DelGroup extends CivilApiRequest {
    /**
     * 返回信息
     */
    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // A parse failure is only printed, and data then stays null on a fresh Response.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }
    /**
     * 删除对象
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * @param groupId 分组id
         */
        public long groupId;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body holds just the id: groupId 12 gives {"groupId":12}, and an unset id goes out as
        // {"groupId":0}.
        return buildCivilApi("civil.group.DelGroup", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
