/*
 * Binds or unbinds an account in a single civil.user.BindUnbindAccount call. build() serializes
 * data as JSON, and parseData reads into a ResponseData that holds no reply values.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class BindUnbindAccount extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // optType is a primitive boolean, so it is always sent; an unset request is
        // {"optType":false}, which the field comment reads as unbind.
        return buildCivilApi("civil.user.BindUnbindAccount", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new BindUnbindAccount.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        //	true：代表绑定  false: 代表解绑
        public boolean optType;
        public String account;
        public String validCode;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // A JSON failure here only prints a trace, so callers see data as null and nothing
                // else.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        // Interface does not provide param, don't fill.
        public int _nouse;
    }
}
