/*
 * Sends "things.cruise.TransferSetCruiseConfig" through buildCivilApi, with deviceId next to a
 * transferContent that holds a channelId and a full cruisePlan list. The plan shape matches what
 * TransferGetCruiseConfig reads back, but its nested classes are separate types, so values must be
 * copied across field by field. The reply is parsed into a ResponseData that holds only _nouse.
 */
package com.telberen.client.api.things.cruise;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransferSetCruiseConfig extends CivilApiRequest {

    public static class RequestData {
        public static class TransferContent {
            public static class CruisePlanElement {
                public static class CruisesElement {
                    public String beginTime;
                    public String endTime;
                    public String period;
                }

                public static class CollectionElement {
                    public String name;
                    public int stayTime;
                }
                public String cruiseName;
                public String cruisePath;
                /**
                 * Lists are created up front so callers can add to them; e.g. a plan with
                 * cruiseName "p1" and one collection entry with name "a" and stayTime 10
                 * serializes as
                 * {"cruiseName":"p1","collection":[{"name":"a","stayTime":10}],"cruises":[]}, and
                 * the null cruisePath and mode are left out.
                 */
                public List<CollectionElement> collection = new ArrayList<>();
                public List<CruisesElement> cruises = new ArrayList<>();
                public String mode;
            }
            public int channelId;
            /**
             * Gson writes an empty list as [], so an untouched cruisePlan is still sent as a key
             * with no elements, while setting it to null drops the key.
             */
            public List<CruisePlanElement> cruisePlan = new ArrayList<>();
        }
        public String deviceId;
        public TransferContent transferContent = new TransferContent();
    }

    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public TransferSetCruiseConfig(){
        super();
    }

    @Override
    public boolean build() {
        return buildCivilApi("things.cruise.TransferSetCruiseConfig", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
