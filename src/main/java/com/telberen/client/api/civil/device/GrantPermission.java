/*
 * Serializes RequestData with Gson and passes it to buildCivilApi with the name
 * civil.device.GrantPermission. createResponse hands back a Response that parses the reply into
 * ResponseData with Gson.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 授权权限
 */
public class GrantPermission extends CivilApiRequest {
    
    public static class RequestData {
        public String deviceId;
        public String type;
        /**
         * This is a primitive, so false is still sent. With deviceId and type unset the body is
         * {"flag":false}, because Gson skips null strings.
         */
        public boolean flag;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response  extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On a parse error data keeps its prior value, which is null on a fresh Response.
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.GrantPermission", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
