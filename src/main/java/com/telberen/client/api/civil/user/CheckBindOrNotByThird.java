/*
 * Asks civil.user.CheckBindOrNotByThird about a phone number. It sends data.type and
 * data.phoneNumber as JSON and reads the isBind and isExists flags back into ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class CheckBindOrNotByThird extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // type is a String here, unlike the int type in GetUrlList, so it is sent as quoted text.
        return buildCivilApi("civil.user.CheckBindOrNotByThird", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new CheckBindOrNotByThird.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String type;
        public String phoneNumber;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Both flags default to false, so a reply missing either key reads as false.
         */
        public boolean isBind;
        public boolean isExists;
    }
}
