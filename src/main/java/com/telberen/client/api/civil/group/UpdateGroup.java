/*
 * Changes a group through civil.group.UpdateGroup. build() serializes groupId, parentGroupId and
 * groupName with Gson for buildCivilApi, and the Response from createResponse() parses a reply
 * that holds only the _nouse int.
 */
package com.telberen.client.api.civil.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 *修改分组信息对象
 */
public class UpdateGroup extends CivilApiRequest {
    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is only printed, leaving data null on a fresh Response.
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
     * 分组修改信息对象
     */
    public RequestData data = new RequestData();

    /**
     * Both ids are primitives and are always sent, so an unset parentGroupId goes out as 0 rather
     * than being left out. groupName is omitted while null.
     */
    public static class RequestData {
        /**
         * @param groupId 分组id
         */
        public long groupId;
        /**
         * @param parentGroupId 父id
         */
        public long parentGroupId;
        /**
         * @param groupName 需要修改的名称
         */
        public String groupName;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.group.UpdateGroup", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
