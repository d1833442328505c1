/*
 * Packages a civil.ius.WifiAutoPair call. The caller fills data, and build() turns it into JSON
 * with Gson and passes that, with the method name, to buildCivilApi. The nested Response type
 * binds a reply body onto ResponseData, which holds only _nouse.
 */
package com.telberen.client.api.civil.ius;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class WifiAutoPair extends CivilApiRequest {


    public RequestData data = new RequestData();

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        public void parseData(JSONObject jbody) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jbody.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * Gson writes primitive fields even when they are unset, so index goes out as 0 and
         * interruption and getDevRsp go out as false. String fields left null are omitted from the
         * JSON.
         */
        public int index;
        public boolean interruption;
        public String deviceSN;
        public String endTime;
        public String routeInfo;
        public String phoneType;
        public String result;
        public String phoneVer;
        public boolean getDevRsp;
        public String deviceType;
        public String startTime;
        public String userName;
        /**
         * Gson uses the field name as the key, so this is sent as "Data" with a capital D, a
         * separate key from the lowercase fields.
         */
        public String Data;
        public String type;
    }

    public static class ResponseData {
        public int _nouse;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.ius.WifiAutoPair", new Gson().toJson(data));
    }
}
