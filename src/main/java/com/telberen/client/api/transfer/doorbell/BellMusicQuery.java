/*
 * Queries a device's bell music: the selected ringIndex and a list of entries with index, name and
 * state. build() serializes data for buildSaasApi, and the Response from createResponse() binds
 * the reply in parseData.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BellMusicQuery extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public BellMusicQuery.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // Gson fills the nested list from a JSON array. For example,
                // {"ringIndex":1,"list":[{"index":1,"name":"a"}]} gives one element whose state is
                // null. A JsonParseException leaves data null after printing.
                this.data = gson.fromJson(objData.toString(), BellMusicQuery.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int ringIndex;
        /**
         * Stays an empty list when the reply has no list key. An absent ringIndex reads 0.
         */
        public List<BellMusicQuery.ResponseData.ListElement> list = new ArrayList<>();

        public static class ListElement {
            public int index;
            public String name;
            public String state;

        }

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/bell/music/query";


    }


    public BellMusicQuery.RequestData data = new BellMusicQuery.RequestData();


    public BellMusicQuery() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.doorbell.BellMusicQuery", new Gson().toJson(data), "1084520");
    }

    @Override
    public TelberenResponse createResponse() {
        return new BellMusicQuery.Response();
    }
}
