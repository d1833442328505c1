/*
 * Sends deviceId and two int fields as civil.device.PanoLocationToPtz through buildCivilApi. The
 * reply is read into ResponseData by the Gson parse in Response.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

//--全景图点击定位到云台视角--
public class PanoLocationToPtz extends CivilApiRequest {

    public static class RequestData {
        public String deviceId;
        /**
         * With deviceId "d1", panoX 120 and panoY 45 the body holds
         * "deviceId":"d1","panoX":120,"panoY":45. Unset ints go out as 0.
         */
        public int panoX;
        public int panoY;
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
                // Gson ignores keys that match no field of ResponseData.
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.PanoLocationToPtz", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
