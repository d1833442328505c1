/*
 * Queries a device's door music: the selected ringIndex and a list of entries with index and name.
 * build() serializes data for buildSaasApi, and parseData in the Response from createResponse()
 * binds the reply.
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

public class DoorMusicQuery extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public DoorMusicQuery.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // A reply such as {"ringIndex":2,"list":[{"index":2,"name":"n"}]} yields one list
                // element. A JsonParseException is printed and leaves data null.
                this.data = gson.fromJson(objData.toString(), DoorMusicQuery.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int ringIndex;
        /**
         * Keeps its empty list when the reply lacks list. Extra keys in elements, such as a state,
         * are ignored because ListElement has only index and name.
         */
        public List<DoorMusicQuery.ResponseData.ListElement> list = new ArrayList<>();

        public static class ListElement {
            public int index;
            public String name;

        }

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/doorbell/music/query";


    }


    public DoorMusicQuery.RequestData data = new DoorMusicQuery.RequestData();


    public DoorMusicQuery() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.doorbell.DoorMusicQuery", new Gson().toJson(data), "980169");
    }

    @Override
    public TelberenResponse createResponse() {
        return new DoorMusicQuery.Response();
    }
}
