/*
 * Reads a device's PIR settings: a radius and a list of indexed enable flags. build sends deviceId
 * and the fixed url as Gson JSON through buildSaasApi. The Response from createResponse decodes
 * the returned object into ResponseData.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PirRadiusGet extends SaasApiRequest {
    public PirRadiusGet.RequestData data = new PirRadiusGet.RequestData();

    public PirRadiusGet() {
    }

    public boolean build() {
        // Only deviceId varies; if it is null Gson omits it from the body.
        return this.buildSaasApi("transfer.alarm.PirRadiusGet", (new Gson()).toJson(this.data), "975076");
    }

    public TelberenResponse createResponse() {
        return new PirRadiusGet.Response();
    }

    public static class RequestData {
        public final String url = "/device/pir/query";
        public String deviceId;

        public RequestData() {
        }
    }

    public static class ResponseData {
        public int radius;
        /**
         * A reply without "shapedEnable" keeps this empty list, because Gson builds the object
         * through its no-argument constructor; a missing "radius" leaves 0.
         */
        public List<PirRadiusGet.ResponseData.ShapedEnableElement> shapedEnable = new ArrayList();

        public ResponseData() {
        }

        public static class ShapedEnableElement {
            /**
             * A String, so the flag is kept exactly as the reply spells it, whether "true", "1" or
             * some other value.
             */
            public String enable;
            public int index;

            public ShapedEnableElement() {
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public PirRadiusGet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // A JsonParseException, such as a non-numeric radius, is printed and `data`
                // remains null on a fresh Response.
                this.data = gson.fromJson(dataObj.toString(), PirRadiusGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
}
