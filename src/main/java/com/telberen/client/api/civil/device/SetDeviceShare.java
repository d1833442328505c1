/*
 * Sends one deviceId and channelId with a list of entries as civil.device.SetDeviceShare,
 * serialized by Gson. Each entry holds username, activeTime, operation and functions. The Response
 * decodes the reply into ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//--为用户分享设备--
public class SetDeviceShare extends CivilApiRequest {

    public static class RequestData {

        public static class ShareInfosElement {
            public String username;
            /**
             * activeTime and operation are primitives, so each entry always carries them, as 0
             * when unset.
             */
            public long activeTime;
            public int operation;
            public String functions;
        }

        public String deviceId;
        public String channelId;
        /**
         * Entries go out in insertion order. With two entries for usernames a and b the body holds
         * "shareInfos":[{"username":"a",...},{"username":"b",...}].
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<>();
    }

    public static class ResponseData {
        public int _nouse;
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
        // data is serialized at this moment, so entries added after build are not sent.
        return super.buildCivilApi("civil.device.SetDeviceShare", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
