/*
 * Sends only an id under device.auth.DeleteAuthById and expects a reply with no fields the client
 * reads. build serializes data with Gson for buildSaasApi, and parseData maps the reply.
 */
package com.telberen.client.api.device.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 按ID删除权限接口
 */
public class DeleteAuthById extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        /**
         * Serialized even when unset, for example {"id":0}.
         */
        public long id;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Parse errors are printed and data stays null.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public int _nouse;
    }

    @Override
    public boolean build() {
        // Returns buildSaasApi's boolean as-is.
        return buildSaasApi("device.auth.DeleteAuthById", new Gson().toJson(data), "1187212");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
