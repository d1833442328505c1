/*
 * Sends civil.storage.GetPrivateCloudList with no meaningful input and reads back a list of device
 * id pairs. build() serializes data, and Response.parseData binds privateCloudList through Gson.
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

public class GetPrivateCloudList extends CivilApiRequest {

    public static class RequestData{
        /**
         * As a primitive int it is always serialized, so the request body is {"_nouse":0} unless
         * the field is changed.
         */
        public int _nouse;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        public static class PrivateCloudListElement{
            public String ihgDeviceId;
            public String ipcDeviceId;
        }
        /**
         * Stays an empty list when the reply lacks this key. Each element takes the reply's
         * ihgDeviceId and ipcDeviceId strings, or null for either that is missing.
         */
        public List<PrivateCloudListElement> privateCloudList = new ArrayList<>();
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed, not rethrown, so data may be null afterwards.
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
        return buildCivilApi("civil.storage.GetPrivateCloudList", new Gson().toJson(data));
    }
}
