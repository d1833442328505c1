/*
 * Wraps "device.manager.EncryptPermissonSet", which sends an encryptFlag boolean and maps the
 * reply into a ResponseData holding only _nouse. It passes the same third argument to buildSaasApi
 * as EncryptPermissonGet.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class EncryptPermissonSet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("device.manager.EncryptPermissonSet", new Gson().toJson(this.data), "986578");
    }

    public static class RequestData {
        /**
         * A primitive, so Gson always sends it; an untouched request sends encryptFlag as false.
         */
        public boolean encryptFlag;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public int _nouse;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public EncryptPermissonSet.ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null; the caller
                // sees no exception.
                this.data = gson.fromJson(jsonData.toString(), EncryptPermissonSet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public TelberenResponse createResponse() {
        return new EncryptPermissonSet.Response();
    }
}
