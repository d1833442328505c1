/*
 * Sends civil.ag.DelApLinkages with an apId, a deviceId and a list of linkage entries. build()
 * serializes data with Gson when it is called, and the Response parses the reply into a
 * ResponseData that carries only _nouse.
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

public class DelApLinkages extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.DelApLinkages", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int _nouse;

    }

    public static class RequestData {

        /**
         * Starts as an empty list, so with no elements added the body carries "linkages":[] rather
         * than omitting the key.
         */
        public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();

        public static class LinkagesElement {

            public String linkChannelId; // 通道Id
            public String linkDeviceId; // 绑定海视云Id;
        }

        public String apId;
        public String deviceId; // 设备ID
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // A reply without a _nouse key still parses and leaves _nouse at 0; only JSON that
                // Gson cannot parse leaves data null.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
