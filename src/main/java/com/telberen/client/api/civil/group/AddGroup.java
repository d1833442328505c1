/*
 * Creates a group through civil.group.AddGroup. build() serializes data with Gson and sends it via
 * buildCivilApi, and the matching Response parses the reply into a ResponseData carrying the new
 * groupId.
 */
package com.telberen.client.api.civil.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 *新增分组接口
 */
public class AddGroup extends CivilApiRequest {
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
    /**
     * 返回信息
     */
    public static class ResponseData {
        /**
         * Stays 0 if the reply has no groupId key, and if parsing failed, data itself is null.
         */
        public long groupId;
    }

    public RequestData data = new RequestData();

    /**
     * 新增分组信息对象
     */
    public static class RequestData {
        /**
         * @param parentGroupId 父分组id
         */
        public long parentGroupId;

        /**
         * @param groupName 分组名称
         */
        public String groupName;
    }


    @Override
    public boolean build() {
        Gson gson = new Gson();
        // groupName is left out of the JSON while null, but parentGroupId is always written, so
        // parent 3 with name "A" gives {"parentGroupId":3,"groupName":"A"}.
        return buildCivilApi("civil.group.AddGroup", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
