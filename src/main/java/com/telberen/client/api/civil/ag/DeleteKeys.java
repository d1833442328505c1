/*
 * Sends civil.ag.DeleteKeys to remove one key record identified by apId, deviceId, keyId and type,
 * then parses the reply into a ResponseData holding _nouse.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteKeys extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.DeleteKeys", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int _nouse; // 各删除成功时无返回内容
    }

    public static class RequestData {
        public String apId; // 智能锁世界中唯一ID
        public String deviceId; // 海视云ID
        public String keyId; // 要删除的玉流水ID
        /**
         * Passed through as given: nothing here checks it against key or snapKey, so any other
         * string reaches the request body unchanged.
         */
        public String type; // 删除类型 key/snapKey
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // A reply with extra keys still parses, since Gson skips names with no matching
                // field; a JsonParseException leaves data null.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
