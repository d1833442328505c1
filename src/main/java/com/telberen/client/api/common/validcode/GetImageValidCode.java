/*
 * Requests common.validcode.GetImageValidCode with a width and height and parses an image string,
 * a codeId and an expiry value. build sends the Gson form of data through buildSaasApi, and
 * parseData maps the reply into ResponseData.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取图片验证码
 */
public class GetImageValidCode extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        /**
         * Both ints are always serialized, so unset sizes go out as 0, for example
         * {"width":0,"height":0}.
         */
        public int width;
        public int height;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A missing expiredTime reads as 0, and the image and codeId strings stay null if
                // absent.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        /**
         * If the reply holds a value that is not an int here, Gson throws a JsonParseException
         * subtype, which is caught above and leaves data null.
         */
        public int expiredTime;
        public String image;
        public String codeId;

    }

    @Override
    public boolean build() {
        // Returns buildSaasApi's result unchanged.
        return buildSaasApi("common.validcode.GetImageValidCode", new Gson().toJson(data), "804624");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
