/*
 * Lists the ringtones of a door-front device. The caller sets deviceId and content.relateType, and
 * build() sends them as JSON under the url. parseData maps the reply into a list of ListElement
 * entries plus ringIndex.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询门前设备铃声列表
 */
public class BellSoundQuery extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/bell/music/query";
        public String deviceId;
        public Content content;

        public RequestData()
        {
            content = new Content();
        }

        public static class Content
        {
            public String relateType;
        }
    }
    public static class ResponseData
    {
        /**
         * state, ringMode and type are Strings kept as the reply sends them; index and the outer
         * ringIndex are ints that default to 0 when absent.
         */
        public static class ListElement
        {
            public String name;
            public String relateType;
            public String ringMode;
            public String state;
            public String type;
            public int index;

        }
        public List<ListElement> list;
        public int ringIndex;

        /**
         * Gson runs this constructor, so a reply without list yields an empty list instead of
         * null.
         */
        public ResponseData()
        {
            list = new ArrayList<>();
        }
    }
    public RequestData data;
    public BellSoundQuery()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.BellSoundQuery", jsonContent, "1179692");
    }

    /**
     * 响应
     */
    public static class Response extends SaasApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();
            try {
                // If mapping fails the exception is printed and data stays null, so neither list
                // nor ringIndex can be read.
                this.data = gson.fromJson(content.toString(), ResponseData.class);
            } catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
