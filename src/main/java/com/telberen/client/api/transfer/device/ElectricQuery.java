/*
 * Asks /device/access/device/electric for readings on a list of channel ids for one device and
 * maps the reply into one ElectricitysElement per entry of the electricitys array. Callers add
 * channel ids to data.content.channels before build(), which serializes data with Gson.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ElectricQuery extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.ElectricQuery", new Gson().toJson(data),
            "1123973");
    }

    public static class RequestData {
        public final String url = "/device/access/device/electric";
        public String deviceId;
        public static class Content {
            /**
             * Sent as an array even when empty, e.g. "channels":[1,2] after adding 1 and 2, or
             * "channels":[] with none.
             */
            public List<Integer> channels = new ArrayList<Integer>();
        }
        public Content content = new Content();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public static class ElectricitysElement {
            /**
             * Every int in an element defaults to 0 when its key is missing, so a 0 cannot be told
             * apart from an absent value.
             */
            public int channelId;
            public String type;
            public int electric;
            public int litElec;
            public int alkElec;
        }
        public List<ElectricitysElement> electricitys = new ArrayList<ElectricitysElement>();
    }

}
