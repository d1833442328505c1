/*
 * Asks for the weather area list address. build turns the request data into JSON with Gson and
 * passes it to buildCivilApi under the method name civil.area.GetWeatherAreaList. createResponse
 * hands back a Response whose parseData maps the reply body onto url and updateTime.
 */
package com.telberen.client.api.civil.area;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetWeatherAreaList extends CivilApiRequest {

    /**
     * 方法名：getWeatherAreaList
     * 描述：获取天气地区列表地址
     */

    public static class RequestData {
        /**
         * Gson writes primitives even at their default, so the request body is {"_nouse":0}.
         */
        public int _nouse; // 占位字段
    }

    public static class ResponseData {
        public String url; // url
        public long updateTime; // updateTime
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject bodyObj) {
            Gson gson = new Gson();
            try {
                // If Gson throws JsonParseException, the stack trace is printed and data is not
                // assigned, so for a fresh Response it stays null.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetWeatherAreaList() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        return buildCivilApi("civil.area.GetWeatherAreaList", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
