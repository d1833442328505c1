/*
 * Sends an operateId to strategy.storage.UserCloudStorageRepositoryBuyList and decodes the reply's
 * userRepositoryStrategyList array into a list of entries with three string fields.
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

public class UserCloudStorageRepositoryBuyList extends SaasApiRequest {
    public RequestData data;

    public UserCloudStorageRepositoryBuyList() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    return buildSaasApi("strategy.storage.UserCloudStorageRepositoryBuyList", new Gson().toJson(data), "950020");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 用户id
/// </summary> 
public String operateId;

    }

    public static class ResponseData {

        /**
         * Starts empty, so a reply without this key yields an empty list; with two array entries
         * it holds two elements in the reply's order.
         */
        public List<UserRepositoryStrategyListElement> userRepositoryStrategyList = new ArrayList<UserRepositoryStrategyListElement>();


        public static class UserRepositoryStrategyListElement {
            public String serviceTime;

			public String repositoryId;

			public String recordSaveDays;

        }

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // A malformed entry anywhere in the array aborts the parse, leaving data
                // unassigned.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
