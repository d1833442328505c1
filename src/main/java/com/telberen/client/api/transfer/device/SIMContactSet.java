/*
 * Writes a device's SIM contact list. The caller adds DetailsElement entries to content.details,
 * and build() serializes data for buildSaasApi. The Response from createResponse() parses a reply
 * holding nothing the code reads, and the entries mirror those SIMContactGet returns.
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

@SuppressWarnings("unused")
public class SIMContactSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.SIMContactSet",
            new Gson().toJson(data),
            "1075774");
    }

    /**
     * Request Params
     */
    public static class RequestData {

        public final String url = "/device/contacts/config";

        public String deviceId;
        public SIMContactSet.RequestData.Content content = new SIMContactSet.RequestData.Content();

        public static class Content {

            /**
             * Sent even when empty, as "details": [], so a request with no entries added still
             * carries the key with an empty list.
             */
            public List<SIMContactSet.RequestData.Content.DetailsElement> details = new ArrayList<>();

            public static class DetailsElement {
                /**
                 * Serialized as a JSON string such as "1", not a number, because the field is a
                 * String.
                 */
                public String index; // int,
                public String phone; // string,
            }
        }
    }

    /**
     * Response
     */
    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // After a parse error the stack trace is printed and data remains null.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }
}
