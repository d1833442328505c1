/*
 * Sets the user's experience switch through the SaaS API. build serializes data.enable with Gson
 * and sends it under the same service code that GetUserExperienceSwitch uses, with a different
 * operation name. The reply is mapped onto a placeholder.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetUserExperienceSwitch extends SaasApiRequest {
    public static class RequestData {
        // FIXME : 查协议，json名称，建议java风格，enable好像不是对象，直接是inRequestData的属性值
        public String enable; // 是否允许用户体验提升，值：true false
    }
    /**
     * enable is a String, so Gson sends it quoted. Setting "true" yields {"enable":"true"} and not
     * a JSON boolean, and leaving it null yields {}.
     */
    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            String strForParse = jsonData.toString();
            try {
                // On a JsonParseException the trace is printed and data stays null.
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
        boolean ret = buildSaasApi("user.push.SetUserExperienceSwitch", jsonData, service);
        return ret;
    }
}
