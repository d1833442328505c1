/*
 * Sends deviceId, channelId, pictureType and pictureData as civil.device.UploadDeviceCoverPicture
 * and reads a picUrl string from the reply through Gson.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

//--上传设备通道封面--
public class UploadDeviceCoverPicture extends CivilApiRequest {

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String pictureType;
        /**
         * Sent as given: nothing here encodes or checks its content or size before Gson writes it.
         */
        public String pictureData;
    }

    public static class ResponseData {
        /**
         * Null when the reply lacks picUrl or parsing throws, so check it before use.
         */
        public String picUrl;
    }

    public static class Response  extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // All four fields must be set before this call, since the JSON is produced once here.
        return super.buildCivilApi("civil.device.UploadDeviceCoverPicture", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
