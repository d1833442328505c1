/*
 * Fetches the list of strategies from civil.store.GetStrategies. build() sends data as JSON, and
 * Response.parseData maps the reply's strategies array into StrategiesElement objects, each with
 * an id, name, description, fee, picture URL and two integer limits.
 */
package com.telberen.client.api.civil.store;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStrategies extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The request body is {"_nouse":0} unless the field is changed, because Gson writes
        // primitive ints even at their default.
        return buildCivilApi("civil.store.GetStrategies", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetStrategies.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        // Interface does not provide param, don't fill.
        public int _nouse;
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
         * Starts empty, so a reply with no strategies key leaves an empty list rather than null.
         */
        public List<StrategiesElement> strategies = new ArrayList<>();

        public static class StrategiesElement {
            public long strategyId;
            public String name;
            public String description;
            /**
             * Read as a double, so a reply value such as 9.9 keeps its fraction.
             */
            public double fee;
            public String picUrl;
            public int recordStorageTimeLimit;
            public int timeLimit;
        }
    }
}
