/*
 * Builds the "civil.user.SetTouristModePushConfig" call by turning the data field into JSON with
 * Gson in build, and maps the reply onto ResponseData through the Response that createResponse
 * supplies.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetTouristModePushConfig extends CivilApiRequest {

    static public class RequestData {
        //推送类型(活体侦测:liveness_detect/移动侦测:move_detect/高温告警:high_temperature/
        // 流水线异常:abnormal_pipeline/高温异常:abnormal_temperature/次品率异常:defective_rate)
        public String pushType;
        /**
         * Unset String fields stay null, and a default Gson leaves nulls out of the request JSON,
         * so only the settings that were filled in are sent.
         */
        public String appId;
        //时间格式(简单:simple/详细:detail)
        public String timeFormat;
        //语言(中文:chinese/英文:english)
        public String language;
    }

    static public class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    static public class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jObj) {
            Gson json = new Gson();
            try {
                // The reply object is turned back into text and read by Gson, which skips any key
                // that has no matching field.
                data = json.fromJson(jObj.toString(), ResponseData.class);
            }
            catch (JsonParseException ex) {
                // On malformed JSON the stack trace is printed and data stays null, so callers
                // must check it for null.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new SetTouristModePushConfig.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.SetTouristModePushConfig", json.toJson(this.data));
    }
}
