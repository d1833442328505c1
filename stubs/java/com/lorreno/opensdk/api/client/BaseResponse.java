package com.lorreno.opensdk.api.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's open-platform REST response base: HTTP code, message and body, and
 * the API result code parsed from the body ({"result": {"code": ...}} or {"code": ...}).
 */
public class BaseResponse {
    private int code;
    private String desc;
    private String body;
    private String apiRetCode = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getApiRetCode() {
        return apiRetCode;
    }

    /** Reads the API result code from the body; false when the body is not JSON. */
    public boolean parse(String apiId) {
        try {
            JSONObject obj = new JSONObject(body == null ? "" : body);
            JSONObject result = obj.optJSONObject("result");
            apiRetCode = result != null ? result.optString("code", "") : obj.optString("code", "");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
