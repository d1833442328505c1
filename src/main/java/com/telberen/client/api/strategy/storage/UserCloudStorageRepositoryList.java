/*
 * Requests the storage strategy lists for the current user. build serializes the data field with
 * Gson and passes it to buildSaasApi under the method name
 * strategy.storage.UserCloudStorageRepositoryList, then returns that call's boolean.
 * createResponse supplies the Response, whose parseData turns the returned data object into two
 * lists: one of per-channel device strategies and one of repository strategies. RequestData holds
 * only _nouse, so each request body is {"_nouse":0}.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 云存储三个搜索栏目接口：
 */
public class UserCloudStorageRepositoryList extends SaasApiRequest {
    /**
     * Serialized when build runs, so fill it before calling build; changes made afterwards are not
     * in the JSON that call produced.
     */
    public RequestData data = new RequestData();

    public UserCloudStorageRepositoryList() {

    }

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.storage.UserCloudStorageRepositoryList",
                new Gson().toJson(this.data), "950020");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                // The JSONObject is turned back into text and reparsed by Gson. On a
                // JsonParseException the stack trace is printed and data keeps its prior value,
                // which is null for a new Response.
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson creates ResponseData through its no-argument constructor, so a key missing from the
         * reply leaves these lists empty rather than null.
         */
        public List<UserDeviceStrategyListElement> userDeviceStrategyList = new ArrayList<>();
        public List<UserRepositoryStrategyListElement> userRepositoryStrategyList = new ArrayList<>();

        public static class UserDeviceStrategyListElement {
            public String deviceId;
            public String channelId;
            public String channelName;
            public String recordSaveDays;
            public String startTime;
            public String endTime;
        }

        public static class UserRepositoryStrategyListElement {
            public String repositoryId;
            public String serviceTime;
            public String recordSaveDays;
        }
    }

}
