/*
 * Queries encryptFlag through the civil.encrypt.GetEncryptPermisson call. The request body carries
 * no caller input, and Gson maps the reply into ResponseData.
 */
package com.telberen.client.api.civil.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetEncryptPermisson extends CivilApiRequest {

    public static class RequestData {
        /**
         * Never set by this class, so it serializes as {"_nouse":0} on every call.
         */
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * A primitive boolean, so a reply without this key reads as false, the same as an explicit
         * false.
         */
        public boolean encryptFlag;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.encrypt.GetEncryptPermisson", new Gson().toJson(data));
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
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
