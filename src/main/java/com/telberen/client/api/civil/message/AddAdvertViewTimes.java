/*
 * Sends the civil.message.AddAdvertViewTimes call carrying one advert id; the reply is mapped onto
 * a class whose only field is _nouse, so Gson ignores any other keys in it.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddAdvertViewTimes extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Serialized as a JSON number; unset it is sent as 0.
         */
        public long advertId;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The boolean from buildCivilApi is passed back unchanged as the result of build.
        return buildCivilApi("civil.message.AddAdvertViewTimes",
                gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
