/*
 * Queries a device's siren time entries. A caller fills data.deviceId and calls build(), which
 * serializes data and hands it to buildSaasApi; createResponse() supplies the Response whose
 * parseData binds the reply to ResponseData.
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

public class SirenTimeGet extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public SirenTimeGet.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // The JSONObject is turned back into text for Gson. A JsonParseException is only
                // printed, so data stays null and callers must check it.
                this.data = gson.fromJson(objData.toString(), SirenTimeGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String index;
        /**
         * Keeps its empty list when the reply has no values key.
         */
        public List<SirenTimeGet.ResponseData.ValuesElement> values = new ArrayList<>();

        public static class ValuesElement {
            public String index;
            public String time;

        }

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/siren/time/query";


    }


    public SirenTimeGet.RequestData data = new SirenTimeGet.RequestData();


    public SirenTimeGet() {
    }

    @Override
    public boolean build() {
        // The JSON is built here from the current data, so set deviceId before calling. The final
        // url field is written too, giving for example
        // {"deviceId":"d1","url":"/device/siren/time/query"}.
        return buildSaasApi("transfer.device.SirenTimeGet", new Gson().toJson(data), "928086");
    }

    @Override
    public TelberenResponse createResponse() {
        return new SirenTimeGet.Response();
    }
}
