/*
 * Links one or more repository strategies to device channels. Callers add repositoryId entries to
 * data.repositoryList and deviceId/channelId pairs to data.devices. build serializes both lists
 * with Gson into the request for strategy.storage.UserCloudStorageStrategyRepositorySetToDevice.
 * The Response reads back a single result string.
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
 * 设置视频云存储策略到关联设备
 */
public class UserCloudStorageStrategyRepositorySetToDevice extends SaasApiRequest {

    public RequestData data = new RequestData();

    public UserCloudStorageStrategyRepositorySetToDevice() {

    }

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.storage.UserCloudStorageStrategyRepositorySetToDevice",
                new Gson().toJson(this.data), "950020");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Both lists start empty, so a request built without adding any elements sends empty
         * arrays for repositoryList and devices.
         */
        public List<RepositoryListElement> repositoryList = new ArrayList<>();
        public List<DevicesElement> devices = new ArrayList<>();

        public static class RepositoryListElement {
            public String repositoryId;
        }

        public static class DevicesElement {
            public String deviceId;
            /**
             * Gson leaves null Strings out of the JSON by default, so a DevicesElement with no
             * channelId is sent with deviceId alone.
             */
            public String channelId;
        }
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
