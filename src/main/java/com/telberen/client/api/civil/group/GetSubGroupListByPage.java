/*
 * Fetches the child groups of one group through civil.group.GetSubGroupListByPage. The caller sets
 * groupId and need, and build() serializes data with Gson for buildCivilApi. The Response from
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
 *获得下级分组信息接口
 */
public class GetSubGroupListByPage extends CivilApiRequest {
    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // If the reply lacks groups, the list stays empty because Gson keeps the field
                // initializer. On a JsonParseException only the stack trace is printed and data
                // stays null.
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
         * 获取哪个分组下面的分组信息
         * */
        public long groupId;
        /**
         * 需要返回的属性，决定返回的数据结构
         * */
        public String need;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // groupId is always written, while need is dropped when null. groupId 4 with no need gives
        // {"groupId":4}, and adding need "groupName" gives {"groupId":4,"need":"groupName"}.
        return buildCivilApi("civil.group.GetSubGroupListByPage", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
