/*
 * Fetches the group list through civil.group.GetGroupList. build() serializes a request with no
 * meaningful parameters and passes it to buildCivilApi, and the Response from createResponse()
 * maps the reply's groups array into GroupsElement objects with id, name, cover and ts.
 */
package com.telberen.client.api.civil.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *获取分组信息对象
 */
public class GetGroupList extends CivilApiRequest {
    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Gson builds ResponseData through its no-argument constructor, so a reply without
                // a groups key leaves the list empty. A JsonParseException is only printed and
                // leaves data null.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 数据对象
     */
    public static class ResponseData {
        /**
         * 分组集合
         */
        public List<GroupsElement> groups = new ArrayList<GroupsElement>();

        public static class GroupsElement {
            /**
             * @param groupId 分组id
             */
            public long groupId;
            /**
             * @param groupName 分组名称
             */
            public String groupName;
            /**
             * @param cover 封面
             */
            public String cover;
            /**
             * @param ts 修改时间
             */
            public long ts;

        }
    }
    /**
     * 获取分组对象
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * This is the only request field, and unless set it serializes as 0, so the body is
         * {"_nouse":0}.
         */
        public int _nouse;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.group.GetGroupList", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
