/*
 * Sends common.service.QueryUpgradeInfo with a payload that has no real input and parses version
 * and download details from the reply. build serializes data with Gson and forwards it to
 * buildSaasApi. parseData maps the reply onto flat ResponseData fields.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取版本信息
 */
public class QueryUpgradeInfo extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        /**
         * No shown code sets this, so the payload Gson produces is {"_nouse":0}.
         */
        public int _nouse;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Any key the reply lacks keeps its Java default: null for the strings and false
                // for forceUpgrade. On JsonParseException the trace is printed and data stays null
                // on a new Response.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        public String apkUrl;
        public String updateInfo;
        public String baseOSVersion;
        public String lastVersion;
        public String publishTime;
        public boolean forceUpgrade;
        public String baseVersion;

    }

    @Override
    public boolean build() {
        // Returns buildSaasApi's boolean, passing the method name and the fixed string argument
        // unchanged.
        return buildSaasApi("common.service.QueryUpgradeInfo", new Gson().toJson(data), "1187700");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
