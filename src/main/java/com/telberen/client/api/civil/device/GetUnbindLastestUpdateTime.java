/*
 * Packs RequestData into JSON with Gson and passes it to buildCivilApi under the name
 * civil.device.GetUnbindLastestUpdateTime. createResponse supplies a Response whose parseData maps
 * the reply object onto ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUnbindLastestUpdateTime extends CivilApiRequest {

    public static class RequestData {
        /**
         * Being a primitive, this field is always written, so the request body is {"_nouse":0}
         * unless it is set.
         */
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * Stays 0 when the reply lacks a matching key, because Gson keeps field defaults for
         * absent keys.
         */
        public long lastUpdateTime;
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
        return super.buildCivilApi("civil.device.GetUnbindLastestUpdateTime", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
