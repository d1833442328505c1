/*
 * Sends deviceId, channelId and a long publicExpire as civil.device.SetPublicLive. Gson decodes
 * the url, token and page strings from the reply.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

//--设置设备通道公有直播--
public class SetPublicLive extends CivilApiRequest {

    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * This is a long primitive, so it is always sent, as 0 if never set.
         */
        public long publicExpire;
    }

    public static class ResponseData {
        public String url;
        /**
         * The token comes back as a string, the same type that UpdatePublicLive's RequestData
         * takes as its token.
         */
        public String token;
        public String page;
    }

    public static class Response  extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.SetPublicLive", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
