/*
 * Fetches groups through civil.group.GetGroupListByPage. The caller sets need, and build()
 * serializes data with Gson and passes it with the method name to buildCivilApi. The Response from
 * createResponse() maps the reply's groups array into GroupsElement objects.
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
public class GetGroupListByPage extends CivilApiRequest {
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
        /**
         * 分组集合
         */
        public List<GroupsElement> groups = new ArrayList<GroupsElement>();

        /**
         * Keys missing from a group entry leave its fields at null or 0, which can happen when
         * need limits the returned properties.
         */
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

    /**
     * need is the only field and is a String, so while it is null Gson omits it and the body is
     * {}. Set to "groupName", the body becomes {"need":"groupName"}.
     */
    public static class RequestData {
        /**
         * 需要返回的属性，决定返回的数据结构
         * */
        public String need;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.group.GetGroupListByPage", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
