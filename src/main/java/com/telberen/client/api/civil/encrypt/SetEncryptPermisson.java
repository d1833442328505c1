/*
 * Sends the caller's encryptFlag through the civil.encrypt.SetEncryptPermisson call and reads back
 * a ResponseData holding only the _nouse int.
 */
package com.telberen.client.api.civil.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetEncryptPermisson extends CivilApiRequest {

    public static class RequestData {
        /**
         * Primitive, so Gson always writes it: left unset it goes out as false, giving
         * {"encryptFlag":false}.
         */
        public boolean encryptFlag;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.encrypt.SetEncryptPermisson", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();
            try {
                // Goes through a string because Gson.fromJson takes JSON text, not the org.json
                // object. A parse failure is printed and data keeps its earlier value.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
