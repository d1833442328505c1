/*
 * Sends codeId, code and usage strings under common.validcode.CheckImageValidCode and expects a
 * reply with no fields the client reads. build serializes data with Gson and hands it to
 * buildSaasApi. parseData still maps the reply, so data ends up as a ResponseData holding only
 * _nouse.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 核对图片验证码的合法性
 */
public class CheckImageValidCode extends SaasApiRequest {

    public RequestData data = new RequestData();


    /**
     * Gson omits nulls by default, so any of the three strings left null is dropped from the JSON.
     * For example, setting only code to "ab12" gives {"code":"ab12"}.
     */
    public static class RequestData {
        public String codeId;
        public String code;
        public String usage;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A reply without _nouse leaves it at 0. A parse error prints the trace and leaves
                // data null.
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
        // The payload is taken from data at this call, so set the three fields first.
        return buildSaasApi("common.validcode.CheckImageValidCode", new Gson().toJson(data), "805807");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
