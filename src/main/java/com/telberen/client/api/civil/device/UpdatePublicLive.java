/*
 * Sends a token and a long publicExpire as civil.device.UpdatePublicLive and reads url and page
 * strings from the reply through Gson.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

//--更新设备公有直播--
public class UpdatePublicLive extends CivilApiRequest {

    public static class RequestData {
        /**
         * If this is null, Gson leaves it out and the body holds only publicExpire.
         */
        public String token;
        public long publicExpire;
    }

    public static class ResponseData {
        public String url;
        /**
         * Unlike SetPublicLive's reply, this one has no token field, so a token key in the reply
         * is ignored.
         */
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
        return super.buildCivilApi("civil.device.UpdatePublicLive", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
