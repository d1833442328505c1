/*
 * Writes a device's PIR radius and its indexed enable flags. The caller sets deviceId,
 * content.radius and adds ShapedEnableElement entries, then calls build. build serializes url,
 * deviceId and content with Gson and hands it to buildSaasApi. createResponse supplies the
 * Response that decodes the reply.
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

public class PirRadiusSet extends SaasApiRequest {
    public PirRadiusSet.RequestData data = new PirRadiusSet.RequestData();

    public PirRadiusSet() {
    }

    public boolean build() {
        // With radius 3 and one flag the body reads
        // {"url":…,"deviceId":…,"content":{"radius":3,"shapedEnable":[{"enable":…,"index":0}]}}.
        return this.buildSaasApi("transfer.alarm.PirRadiusSet", (new Gson()).toJson(this.data), "975076");
    }

    public TelberenResponse createResponse() {
        return new PirRadiusSet.Response();
    }

    public static class RequestData {
        public final String url = "/device/pir/config";
        public String deviceId;
        public PirRadiusSet.RequestData.Content content = new PirRadiusSet.RequestData.Content();

        public RequestData() {
        }

        public static class Content {
            /**
             * A primitive int, so it is always sent, 0 if never set.
             */
            public int radius;
            /**
             * Sent as [] when empty; each element's enable string is dropped if null, while its
             * int index is always written.
             */
            public List<PirRadiusSet.RequestData.Content.ShapedEnableElement> shapedEnable = new ArrayList();

            public Content() {
            }

            public static class ShapedEnableElement {
                public String enable;
                public int index;

                public ShapedEnableElement() {
                }
            }
        }
    }

    public static class ResponseData {
        /**
         * If the reply has no "_nouse" key this stays 0; any other keys are ignored.
         */
        public int _nouse;

        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public PirRadiusSet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // Only JsonParseException is caught and printed; a null dataObj would fail at
                // toString before Gson runs.
                this.data = gson.fromJson(dataObj.toString(), PirRadiusSet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
}
