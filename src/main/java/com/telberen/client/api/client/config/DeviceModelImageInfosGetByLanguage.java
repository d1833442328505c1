/*
 * Requests device model image data for a language and maps the reply into a nested tree. The tree
 * is a list of device types, and each type holds a list of models with an image URI. build
 * serializes data for buildSaasApi, and parseData on the Response from createResponse fills the
 * tree.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceModelImageInfosGetByLanguage extends SaasApiRequest {

    public static class RequestData {

        public String language;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("client.config.DeviceModelImageInfosGetByLanguage", json, "938185");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        public String updateTime;
        public List<DeviceTypeConfigsElement> deviceTypeConfigs;

        public static class DeviceTypeConfigsElement {

            public String deviceType;
            public List<DevicesElement> devices;

            public static class DevicesElement {

                public String deviceImageURI;

                public String deviceModelName;
            }

            /**
             * Gson calls this no-arg constructor, so a reply entry with no devices key keeps an
             * empty list instead of null; an explicit JSON null still sets the field to null.
             */
            public DeviceTypeConfigsElement() {
                devices = new ArrayList<DevicesElement>();
            }
        }

        public ResponseData() {
            deviceTypeConfigs = new ArrayList<DeviceTypeConfigsElement>();
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsobj) {

            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null on a fresh
                // Response, so deviceTypeConfigs cannot be reached until data is checked.
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
