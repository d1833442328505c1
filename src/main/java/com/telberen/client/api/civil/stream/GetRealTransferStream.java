/*
 * Requests a transfer stream for the given deviceId and channelId via
 * civil.stream.GetRealTransferStream. build() serializes the four data strings with Gson, and
 * parseData fills ResponseData with the two resource strings from the reply.
 */
package com.telberen.client.api.civil.stream;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetRealTransferStream extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Only strings that were set reach the body, since Gson leaves out null fields; setting
        // just streamId to s1 sends {"streamId":"s1"}.
        return buildCivilApi("civil.stream.GetRealTransferStream", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetRealTransferStream.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String streamId;
        public String encryptType;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String resource;
        /**
         * Gson maps the snake_case key internal_resource literally, since no naming policy is set
         * on this Gson instance.
         */
        public String internal_resource;
    }
}
