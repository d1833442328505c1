/*
 * Wraps "device.manager.DevicesUpdate", which sends a list of devices, each with a deviceId and a
 * registerTime string. The reply maps into a ResponseData holding only _nouse. build() serializes
 * the whole list into one JSON string for buildSaasApi, and createResponse() supplies the Response
 * that parses the reply.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DevicesUpdate extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("device.manager.DevicesUpdate", new Gson().toJson(this.data), "1219556");
    }

    public static class RequestData {
        public List<DevicesUpdate.RequestData.DevicesElement> devices = new ArrayList();

        public RequestData() {
        }

        public static class DevicesElement {
            public String deviceId;
            /**
             * Held as a String, so Gson sends it as text in whatever format the caller sets;
             * nothing here converts it.
             */
            public String registerTime;

            public DevicesElement() {
            }
        }
    }

    public static class ResponseData {
        public int _nouse;

        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public DevicesUpdate.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();

            try {
                // A parse failure prints the trace and leaves data null.
                this.data = gson.fromJson(jsonData.toString(), DevicesUpdate.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public TelberenResponse createResponse() {
        return new DevicesUpdate.Response();
    }
}
