/*
 * Looks up the strategies tied to one storage repository. build serializes repositoryId and limit
 * from data for strategy.storage.UserRepositoryStrategyListGet. The Response maps the reply onto a
 * list of entries, each giving a repositoryId, a strategyId, a service time and record save days.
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
 * 通过仓库id查看关联的仓库策略
 */
public class UserRepositoryStrategyListGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public UserRepositoryStrategyListGet() {

    }

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.storage.UserRepositoryStrategyListGet",
                new Gson().toJson(this.data), "1215779");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * This is sent as a JSON number, while the reply elements hold repositoryId as a String,
         * so values moved between the two must be converted.
         */
        public long repositoryId;
        public int limit;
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
        /**
         * Stays empty when the reply has no userRepositoryStrategyList key.
         */
        public List<UserRepositoryStrategyListElement> userRepositoryStrategyList = new ArrayList<>();

        public static class UserRepositoryStrategyListElement {
            public String recordSaveDays;
            public String serviceTime;
            public String repositoryId;
            public String strategyId;
        }
    }

}
