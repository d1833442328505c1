/*
 * Asks civil.store.QueryState for the state of one order. build() sends the orderId set on data as
 * JSON, and parseData stores the reply's state string in ResponseData.
 */
package com.telberen.client.api.civil.store;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryState extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // An orderId left null is dropped from the body by Gson, giving {}.
        return buildCivilApi("civil.store.QueryState", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new QueryState.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String orderId;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Stored as the raw string from the reply, null if the key is absent.
         */
        public String state;
    }
}
