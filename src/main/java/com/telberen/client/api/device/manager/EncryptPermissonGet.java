/*
 * Wraps "device.manager.EncryptPermissonGet", which reads back one encryptFlag boolean. build()
 * serializes data, and createResponse() returns the Response whose parseData fills ResponseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class EncryptPermissonGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("device.manager.EncryptPermissonGet", new Gson().toJson(this.data), "986578");
    }

    public static class RequestData {
        /**
         * This is the request's only field and a primitive, so build() sends {"_nouse":0} unless
         * it is changed.
         */
        public int _nouse;
        public RequestData() {
        }
    }

    public static class ResponseData {
        /**
         * Reads false both when the reply says false and when the key is missing.
         */
        public boolean encryptFlag;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public EncryptPermissonGet.ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Malformed JSON leaves data null after the trace is printed.
                this.data = gson.fromJson(jsonData.toString(), EncryptPermissonGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public TelberenResponse createResponse() {
        return new EncryptPermissonGet.Response();
    }
}
