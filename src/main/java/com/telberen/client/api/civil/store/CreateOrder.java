/*
 * Places an order through civil.store.CreateOrder. build() turns the data fields into the JSON
 * body, and Response.parseData reads the reply's orderId and orderInfo into ResponseData.
 */
package com.telberen.client.api.civil.store;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class CreateOrder extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // For example, setting strategyId 5 and num 2 and nothing else yields a body with those
        // two keys and no deviceId, channelId or thirdPay, since Gson skips null strings.
        return buildCivilApi("civil.store.CreateOrder", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new CreateOrder.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public long strategyId;
        public int num;
        public String thirdPay;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // Gson matches keys by field name, so orderId and orderInfo stay null when the
                // reply lacks them.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String orderId;
        public String orderInfo;
    }
}
