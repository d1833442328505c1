/*
 * Requests civil.ag.GetApLinkages for an apId and deviceId and maps the reply into a list of
 * linkage entries. Each entry holds a linked device, a channel and a Preset of three doubles.
 * build() serializes data when called, and Response.parseData fills data from the returned JSON.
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
 * 获取枪球关联关系
 */
public class GetApLinkages extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.GetApLinkages", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        /**
         * Gson creates ResponseData through its default constructor, so when the reply has no
         * linkages key this list stays empty rather than null; an explicit "linkages":null does
         * set it to null.
         */
        public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();

        public static class LinkagesElement {
            /**
             * Likewise stays an empty Preset, with H, V and Z at 0.0, when an entry has no preset
             * key.
             */
            public Preset preset = new Preset();

            public static class Preset {
                public double H;
                public double V;
                public double Z;
            }

            public String linkChannelId; // 通道Id
            public String linkDeviceId; // 绑定海视云Id;
        }
    }

    public static class RequestData {
        public String apId;
        public String deviceId; // 设备ID
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
