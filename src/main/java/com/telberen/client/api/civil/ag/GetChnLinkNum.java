/*
 * Requests civil.ag.GetChnLinkNum and maps the reply into per-channel entries, each with a device,
 * a channel, a count and an over-limit flag. The request has no real parameters: RequestData holds
 * only _nouse.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 可关联设备数量
 */
public class GetChnLinkNum extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Gson writes primitive fields even at their default value, so the body sent here is
        // {"_nouse":0}.
        return buildCivilApi("civil.ag.GetChnLinkNum", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();

        public static class LinkagesElement {
            /**
             * Read from a key named isExceed, since Gson uses the field name as it stands.
             */
            public boolean isExceed; // 是否超出上限
            public int num; // 关联设备数量
            public String channelId; // 通道ID
            public String deviceId; // 设备ID
        }
    }

    public static class RequestData {
        public int _nouse;

    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null, so a caller
                // reading linkages must check data first.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
