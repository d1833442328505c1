/*
 * Reads the user's experience switch from the SaaS API. build sends a placeholder body, and
 * Response.parseData maps the reply onto ResponseData with Gson. It uses the same service code as
 * SetUserExperienceSwitch.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetUserExperienceSwitch extends SaasApiRequest {
    public static class RequestData {
        public int _nouse;
    }
    /**
     * The int field is always serialized, so the body is {"_nouse":0} and never an empty object.
     */
    public RequestData data = new RequestData();

    /**
     * enable is a String, and Gson's string adapter turns a JSON boolean into the text "true" or
     * "false", so both quoted and bare replies fit.
     */
    public static class ResponseData {
        // FIXME : 查协议，属性我写的json名称，这个名称建议java的风格来
        public String enable; // 是否允许用户体验提升，值：true false
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            String strForParse = jsonData.toString();
            try {
                // A parse failure only prints the trace, which leaves data null.
                data = gson.fromJson(strForParse, ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonData = gson.toJson(data);
        String service = "1215771";
        boolean ret = buildSaasApi("user.push.GetUserExperienceSwitch", jsonData, service);
        return ret;
    }
}
