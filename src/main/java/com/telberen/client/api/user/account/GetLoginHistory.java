/*
 * Calls "user.account.GetLoginHistory" with a count and decodes a list of records, each holding a
 * login time and a terminal model as strings. The count is a primitive, so it is always sent, as 0
 * when left unset.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetLoginHistory extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.GetLoginHistory", new Gson().toJson(data),
                "832225");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * With count set to 10 the body is {"count":10}. Nothing here limits the value or rejects
         * negatives.
         */
        public int count;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Empty by default, so a reply without "records" still gives an empty list, not null.
         */
        public List<RecordsElement> records = new ArrayList<>();

        public static class RecordsElement {
            /**
             * Kept as text; no date parsing happens here.
             */
            public String loginTime;
            public String terminalModel;
        }
    }
}
