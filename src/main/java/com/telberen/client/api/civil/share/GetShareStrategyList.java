/*
 * Gets the available share strategies from civil.share.GetShareStrategyList without sending any
 * real input. Each entry in the reply's strategies array becomes a StrategiesElement. build sends
 * the placeholder payload through buildCivilApi. createResponse's Response parses the result.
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

public class GetShareStrategyList extends CivilApiRequest {
    public static class RequestData {

        /**
         * Always serialised as {"_nouse":0}, because nothing assigns it.
         */
        public int _nouse;

    }

    public RequestData data;
    
    public GetShareStrategyList() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.GetShareStrategyList", gson.toJson(data));
    }
    
    public static class ResponseData {

        public static class StrategiesElement {

            public String description;

            /**
             * This is a double, so fractional values from the reply are kept as they come, with no
             * rounding here.
             */
            public double fee;

            public String name;

            public String picUrl;

            /**
             * This is a long, like the strategyId that CreateDevShareStrategy sends.
             */
            public long strategyId;

            public int validTime;

        }

        /**
         * This starts empty, so a reply with no strategies key still parses to an empty list.
         */
        public List<StrategiesElement> strategies = new ArrayList<StrategiesElement>();

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // The error is printed only, and data stays unset.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
