/*
 * Hands a storage repository over to another user. build writes repositoryId and acceptUserId from
 * data as JSON for strategy.storage.UserCloudStorageStrategyTransfer. The matching Response parses
 * the reply into a single result string.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 云存储策略转赠
 */
public class UserCloudStorageStrategyTransfer extends SaasApiRequest {
    public RequestData data = new RequestData();

    public UserCloudStorageStrategyTransfer() {

    }

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.storage.UserCloudStorageStrategyTransfer",
                new Gson().toJson(this.data), "955890");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Gson drops null fields by default, so leaving either field unset produces JSON without
         * that key rather than an explicit null.
         */
        public String repositoryId;
        public String acceptUserId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String result;
    }
}
