/*
 * Builds the things.alarmdevice.TransferObtainApSnapKey request, which asks one ap of a device for
 * a snapshot key under a clearing policy. It then parses the key, its creation time and its keyId
 * from the reply. Callers set data.transferContent before build serializes everything with Gson
 * for buildCivilApi.
 */
package com.telberen.client.api.things.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class TransferObtainApSnapKey extends CivilApiRequest {

    @Override
    public boolean build() {
        return buildCivilApi("things.alarmdevice.TransferObtainApSnapKey", new Gson().toJson(data));
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        // ap key
        public String apId;
        // 生成快照时的值（定8个数这个word串）
        public TransferContent transferContent = new TransferContent();

        /**
         * effectTime is in seconds, so the listed policies come to 21600 for six hours, 43200 for
         * twelve hours, 86400 for one day, 604800 for seven days and 2592000 for thirty days. Both
         * longs are always serialized and go out as 0 when unset.
         */
        public static class TransferContent {
            // 定时清除快照的时间 单位为秒，只支持6小时、12小时、1天、7天、30天等几种定时清除策略
            public long effectTime;
            // 快照生命周期 单位为天，默认为0，表示按照定时
            public long number;
            // replace执行快照下载前，先清空之前快照，add可以追加生成新快照，40包以内等同replace
            public String type;
        }
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferObtainApSnapKey.Response();
    }

    public static class ResponseData {
        // 快照key
        public String snapKey;
        // 快照生成时间 通用时间（utc时间） 单位为s
        public String time;
        // keyId
        public String keyId;
    }
}
