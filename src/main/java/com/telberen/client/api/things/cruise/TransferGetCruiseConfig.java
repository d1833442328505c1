/*
 * Builds the "things.cruise.TransferGetCruiseConfig" call through buildCivilApi, which, unlike the
 * SaaS calls, takes no extra constant argument. The request nests channelId under transferContent
 * next to deviceId. Gson maps the reply into a channelId plus a list of cruise plans; each plan
 * holds a name, path and mode, name/stayTime pairs in collection, and beginTime/endTime/period
 * entries in cruises.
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

public class TransferGetCruiseConfig extends CivilApiRequest {

    public static class RequestData {
        public static class TransferContent {
            public int channelId;
        }
        public String deviceId;
        /**
         * Created up front so callers can set data.transferContent.channelId directly; e.g.
         * deviceId "d1" with channelId 2 serializes as
         * {"deviceId":"d1","transferContent":{"channelId":2}}.
         */
        public TransferContent transferContent = new TransferContent();
    }

    public RequestData data = new RequestData();

    public static class ResponseData {
        public static class CruisePlanElement {
            public static class CruisesElement {
                public String beginTime;
                public String endTime;
                public String period;
            }

            public static class CollectionElement {
                public String name;
                /**
                 * An int, so a fractional stayTime in the reply makes Gson throw and parseData
                 * leaves data unset.
                 */
                public int stayTime;
            }
            public String cruiseName;
            public String cruisePath;
            public List<CollectionElement> collection = new ArrayList<>();
            public List<CruisesElement> cruises = new ArrayList<>();
            public String mode;
        }
        public int channelId;
        /**
         * Gson builds ResponseData through its no-argument constructor, so a reply without this
         * key leaves the empty list, while an explicit "cruisePlan": null sets it to null.
         */
        public List<CruisePlanElement> cruisePlan = new ArrayList<>();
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

    public TransferGetCruiseConfig(){
        super();
    }

    @Override
    public boolean build() {
        return buildCivilApi("things.cruise.TransferGetCruiseConfig", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
