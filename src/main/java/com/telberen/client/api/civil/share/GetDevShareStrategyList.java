/*
 * Lists the share strategies for a device channel through civil.share.GetDevShareStrategyList. The
 * request sends a channelId and a deviceId. The reply holds a strategies array, and each entry
 * becomes a StrategiesElement. build serialises the request for buildCivilApi. The Response from
 * createResponse then maps the reply's JSON onto ResponseData.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDevShareStrategyList extends CivilApiRequest {
    public static class RequestData {

        /**
         * A null id is left out of the JSON completely by Gson's default settings, not sent as
         * null.
         */
        public String channelId;

        public String deviceId;

    }

    public RequestData data;
    
    public GetDevShareStrategyList() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.GetDevShareStrategyList", gson.toJson(data));
    }
    
    public static class ResponseData {

        /**
         * Each JSON object in the reply's strategies array is mapped field by field onto one of
         * these. Keys it lacks stay null or 0.
         */
        public static class StrategiesElement {

            public String backgroudPicUrl;

            /**
             * This is a long read straight from the reply. No unit or conversion is applied here.
             */
            public long beginTime;

            public int defaultNum;

            public String description;

            public long endTime;

            public String name;

            public int shareNum;

            public String status;

            public long strategyListId;

        }

        /**
         * This starts as an empty list. Gson creates ResponseData through its no-arg constructor,
         * so a reply with no strategies key gives an empty list, not null.
         */
        public List<StrategiesElement> strategies = new ArrayList<StrategiesElement>();

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // If parsing fails, data is not assigned and stays null. Callers see no exception.
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
