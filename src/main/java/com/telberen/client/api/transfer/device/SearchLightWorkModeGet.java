/*
 * Reads a device's searchlight work modes, with the available modes in values and the selection in
 * index. build() serializes data for buildSaasApi. The Response from createResponse() maps the
 * reply onto ResponseData, and SearchLightWorkModeSet sends back one index of the same kind.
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
public class SearchLightWorkModeGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.SearchLightWorkModeGet",
            new Gson().toJson(data),
            "973475");
    }

    /**
     * Request
     */
    public static class RequestData {

        public final String url = "/device/searchlight/mode/query";
        public String deviceId;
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
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Kept as the raw string and not split by this code; splitting "0,2" on commas gives "0"
         * and "2", each to be matched against the index fields in values.
         */
        public String index; //string	array 多个line分别以逗号分割。 对应于values中的index
        /**
         * Starts empty, so a reply without values leaves an empty list rather than null.
         */
        public List<SearchLightWorkModeGet.ResponseData.ValuesElement> values = new ArrayList<>();

        public static class ValuesElement {
            /**
             * Identifies the entry, while mode below gives its kind, so two entries can share a
             * mode code.
             */
            public String index; //string	灯光模式索引
            public String mode; //string	灯光工作模式
                                //	0:超智能模式
                                //	1:均衡模式
                                //	2:即时模式
                                //	3:受置模式
                                //	4:定时模式
        }
    }
}
