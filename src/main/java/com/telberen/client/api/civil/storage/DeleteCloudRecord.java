/*
 * Builds a civil.storage.DeleteCloudRecord request from a channel id, a device id, a list of
 * record ids and a type. build() serializes it with Gson, and Response.parseData decodes the
 * reply.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCloudRecord extends CivilApiRequest {

    public static class RequestData{
        public String channelId;
        public String deviceId;
        /**
         * Starts empty, so an untouched list is still sent as "recordId":[]; adding 12 and 34
         * gives "recordId":[12,34].
         */
        public List<Long> recordId = new ArrayList<>();
        public String type;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        public int _nouse;
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(x.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // Serializes data at call time, so changes made after build() reach the request only if
        // build() is called again.
        return buildCivilApi("civil.storage.DeleteCloudRecord", new Gson().toJson(data));
    }
}
