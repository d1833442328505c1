/*
 * Sends the civil.storage.DeletePrivateCloud call for a pair of device ids. The pair is serialized
 * from data in build(), and createResponse() provides the Response that parses the reply.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeletePrivateCloud extends CivilApiRequest {

    public static class RequestData{
        public String ihgDeviceId;
        public String ipcDeviceId;
    }
    /**
     * Filled by the caller before build(). A null id is omitted from the JSON instead of being
     * sent as null.
     */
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
                // The whole reply object is turned back into text and then bound by Gson. On a
                // JsonParseException only a stack trace is printed, and data is left null.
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
        return buildCivilApi("civil.storage.DeletePrivateCloud", new Gson().toJson(data));
    }
}
